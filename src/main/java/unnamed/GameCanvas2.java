/*
 * Runs the play state. enter always builds a new party with newGame, then loads the save over it
 * when a chapter was chosen. Keys from the canvas move the hero, open the in-game menu on the left
 * soft key, or open the merchant on fire. The widgets it opens call back through the listener
 * methods, and popping the last one makes the canvas call goBack. Item counts, equipment slots and
 * task ids are plain arrays indexed by item id or by characterId * 6 + slot; saveGame writes them
 * with the party to the record store "save", and loadGame reads them back in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game being played: the party, its items and equipment, its tasks, saving and loading, and
 * the scene. Left soft key opens the in-game menu (MainScreen); fire talks to the merchant.
 */
public final class GameCanvas2 implements GameState, EventListener {
    /** [0] bit 0: sound on; [1..3]: chapter reached. Kept in the record store "settings". */
    public static byte[] saveData = {1, 0, 0, 0};
    /**
     * Indexed by chapter; render draws the name of the current chapter at the top of the scene.
     */
    public static String[] chapterNames = {"第一章", "第二章", "第三章"};
    /** The chapter to continue, -1 for a new game. */
    public static byte startChapter = -1;
    public static boolean settingsApplied;
    /** The registry key of each FormDefinition id. */
    public static String[] typeNames = new String[128];
    /**
     * One boxed Byte per id from 0 to 127, built once in the static block so each id always maps
     * to the same object.
     */
    public static Byte[] spellKeys = new Byte[128];
    public static Byte[] taskKeys = new Byte[128];
    public static int screenWidth;
    public static int screenHeight;
    public static StringBuffer sharedBuffer = new StringBuffer();
    public static String sharedText;
    /**
     * Pixels the hero moves per direction key; isFastSpeed treats 8 as fast and the default is 4.
     */
    private static byte moveSpeed = 4;

    /**
     * characters and characterCount change together: newGame and loadGame each replace both.
     */
    public DataHeader[] characters;
    public int characterCount;
    /** Count of each item id; [0] is the gold. */
    public int[] inventory = new int[128];
    /** characterId * 6 + slot: slots 0-3 take categories 1-4, 4 the ornament, 5 the form. */
    public byte[] equipment = new byte[18];
    /** The active tasks, ended by 0. */
    public byte[] taskIds = new byte[16];
    /**
     * Index into chapterNames, and chapter + 1 is the entry of saveData that saveGame marks.
     */
    byte chapter;
    byte mode;
    private GameCanvas canvas;
    private Graphics graphics;
    private MainScreen mainScreen;
    private TradeScreen trade;
    private Image heroImage;
    private int heroX;
    private int heroY;

    static {
        // Fills the type names "t0" to "t127" and the boxed keys before the stored settings are
        // read.
        for (int i = 0; i < 128; i++) {
            typeNames[i] = "t" + i;
            spellKeys[i] = new Byte((byte) i);
            taskKeys[i] = new Byte((byte) i);
        }
        // A stored settings record replaces the default array outright, so saveData is as long as
        // whatever was last written.
        byte[] stored = readRecord("settings");
        if (stored != null) {
            saveData = stored;
        }
    }

    public void enter(GameCanvas canvas) {
        this.canvas = canvas;
        graphics = canvas.getGraphics();
        screenWidth = GameCanvas.getScreenWidth();
        screenHeight = GameCanvas.getScreenHeight();
        // The definitions are loaded on the first entry only; later entries reuse them.
        if (FormDefinition.count() == 0) {
            FormDefinition.loadAll();
        }
        // newGame runs first, so when loadGame finds no record the player still starts with a
        // fresh party.
        newGame();
        if (startChapter >= 0) {
            loadGame();
        }
        // The image is chosen by the first hero's characterId; for example, 0 loads "/r0.png".
        heroImage = GameCanvas.loadImage("/r" + characters[0].characterId + ".png");
        heroX = screenWidth >> 1;
        heroY = screenHeight >> 1;
        // Shows soft key image 0 on the left and clears keys, so a key still waiting from the
        // title is not taken as a move.
        goBack();
        // Track 1 with -1 loops plays the game music for ever, and only when sound is on.
        playMusic((byte) 1, (byte) -1);
    }

    private void newGame() {
        // Each row is laid out as DataHeader.setData describes: the kind, six base figures, skill
        // ids, and the flag last. Eleven bytes therefore give three skill ids, which are 1, 2 and
        // 3 for the first hero.
        byte[][] data = {{0, 14, 12, 10, 6, 8, 12, 1, 2, 3, 1}, {0, 16, 14, 12, 4, 10, 14, 1, 4, 5, 1}, {0, 10, 8, 8, 14, 12, 8, 1, 6, 7, 1}};
        characterCount = data.length;
        characters = new DataHeader[characterCount];
        for (int i = 0; i < characterCount; i++) {
            characters[i] = new ItemLoader((byte) i, DataHeader.characterNames[i], (byte) 1, data[i], false);
            // Slot 5 of each hero holds its form, item 100 + i * 8 (100, 108 or 116), and one of
            // each is also counted in the bag.
            equipment[i * 6 + 5] = (byte) (100 + (i << 3));
            inventory[100 + (i << 3)] = 1;
        }
        // The ids are paired by index with the counts below; id 0 is the gold, so the party starts
        // with 3000.
        byte[] start = {0, 1, 2, 3, 11, 12, 20, 28, 36, 63, 67, 75, 89, 90, 92};
        int[] counts = {3000, 5, 2, 3, 1, 1, 1, 1, 1, 1, 1, 1, 10, 1, 1};
        for (int i = 0; i < start.length; i++) {
            inventory[start[i]] = counts[i];
        }
        // Tasks 1 to 10 are active; entries 10 to 15 stay 0 in the new array and end the list.
        for (int i = 0; i < 10; i++) {
            taskIds[i] = (byte) (i + 1);
        }
        chapter = 0;
    }

    public void goBack() {
        canvas.setSoftKeys((byte) 0, (byte) -1);
        GameCanvas.clearKeys();
    }

    public void release() {
        stopMusic((byte) 100);
        mainScreen = null;
        trade = null;
        heroImage = null;
    }

    /**
     * The scene is drawn on every call, even when key is 0, because the canvas flushes the buffer
     * after this returns.
     */
    public void handleKey(int keyCode) {
        if (keyCode == 16) {
            mainScreen = new MainScreen(this, canvas);
            canvas.pushWidget(mainScreen);
            mainScreen.showMainMenu();
            return;
        }
        if (keyCode == 25) {
            openShop();
            return;
        }
        if (keyCode == 1) {
            // Each move is clamped to the screen, from 0 to screenWidth or screenHeight.
            heroY = Math.max(0, heroY - moveSpeed);
        } else if (keyCode == 2) {
            heroY = Math.min(screenHeight, heroY + moveSpeed);
        } else if (keyCode == 4) {
            heroX = Math.max(0, heroX - moveSpeed);
        } else if (keyCode == 8) {
            heroX = Math.min(screenWidth, heroX + moveSpeed);
        }
        render(graphics);
    }

    public void render(Graphics g) {
        // The clip is reset to the whole screen so that the fill covers it, whatever clip earlier
        // drawing left behind.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x3a7a3a);
        g.fillRect(0, 0, screenWidth, screenHeight);
        GameCanvas.drawText(chapterNames[chapter], screenWidth >> 1, 2, 16777215, 0, Graphics.TOP | Graphics.HCENTER, g);
        g.drawImage(heroImage, heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
    }

    public boolean onTouch(int x, int y) {
        return false;
    }

    /**
     * Only sets the flag; the canvas loop then calls resumeMusic from its own thread.
     */
    public void resume() {
        GameCanvas.resumed = true;
    }

    public void pause() {
        SoundPlayer.pause();
    }

    /**
     * The flag is cleared first, so the loop resumes the music once per resume.
     */
    public void resumeMusic() {
        GameCanvas.resumed = false;
        if (isSoundOn()) {
            SoundPlayer.resume();
        }
    }

    /** The merchant: a buy / sell choice, then the shop with its goods or the party's items. */
    private void openShop() {
        // Half the design width, with keys 0 for buy and 1 for sell. runMenu blocks until a choice
        // is made, and a negative result leaves without opening a shop.
        MenuScreen menu = new MenuScreen(MenuScreen.designWidth >> 1, 3, null, new String[] {"购买", "卖出"}, null, new byte[] {0, 1}, canvas, this, null);
        menu.setSoftKeys((byte) 0, (byte) 1);
        byte choice = MenuScreen.runMenu(true, menu, canvas);
        if (choice < 0) {
            return;
        }
        // Ids 1 to 127 are scanned, which skips the gold. The goods are every defined item with a
        // price, the owned list every item with a count, and one item can be in both.
        Vector goods = new Vector();
        Vector owned = new Vector();
        for (int id = 1; id < 128; id++) {
            FormDefinition item = FormDefinition.get((byte) id);
            if (item != null && item.price > 0) {
                goods.addElement(item);
            }
            if (item != null && inventory[id] > 0) {
                owned.addElement(item);
            }
        }
        FormDefinition[] shopItems = new FormDefinition[goods.size()];
        goods.copyInto(shopItems);
        FormDefinition[] playerItems = new FormDefinition[owned.size()];
        owned.copyInto(playerItems);
        // choice == 1 opens the shop for selling the party's items.
        trade = new TradeScreen(this, canvas, shopItems, playerItems, choice == 1);
        trade.setListener(this);
        trade.setSoftKeys((byte) 0, (byte) 1);
        canvas.pushWidget(trade);
    }

    /**
     * Only the trade screen acts on a selection here; the main menu's selections go elsewhere.
     */
    public void onItemSelected(Widget item) {
        if (item == trade) {
            trade.trade();
        }
    }

    /**
     * The field is cleared before the pop, so a later key press builds a new screen. When this was
     * the last widget, the canvas then calls goBack, which restores the soft key.
     */
    public void onCancel(Widget item) {
        if (item == mainScreen) {
            mainScreen = null;
            canvas.popWidget();
        } else if (item == trade) {
            trade = null;
            canvas.popWidget();
        }
    }

    /**
     * The left soft key acts like fire.
     */
    public void onDismiss(Widget item) {
        onItemSelected(item);
    }

    /** The game's options: the sound switch, as on the title. */
    public void openOptions() {
        // The label shows the current state, and choosing key 0 flips it.
        MenuScreen menu = new MenuScreen(screenWidth, 2, "系统选项", new String[] {isSoundOn() ? "声音-已开" : "声音-已关"}, null, new byte[] {0}, canvas, this, null);
        menu.setPosition(MenuScreen.offsetX, (screenHeight >> 1) - (menu.getHeight() >> 1));
        menu.setSize(MenuScreen.designWidth, menu.getHeight());
        menu.setSoftKeys((byte) 0, (byte) 1);
        if (MenuScreen.runMenu(true, menu, canvas) == 0) {
            // inGame is true, so turning sound on plays track 1, the game music.
            setSound((byte) (isSoundOn() ? 0 : 1), true);
        }
    }

    /** 7 leaves the game for the title; 46 goes back to play once the menu has closed. */
    public void openScreen(byte id) {
        // changeState takes effect at the start of the next frame, when the canvas releases this
        // state and enters the title.
        if (id == 7) {
            canvas.changeState((byte) 0);
        } else if (id == 46) {
            // Clears the menu field and restores the soft key without popping any widget.
            mainScreen = null;
            goBack();
        }
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public DataHeader getMember(byte index) {
        return characters[index];
    }

    public String[] getMemberNames() {
        String[] names = new String[characterCount];
        for (int i = 0; i < characterCount; i++) {
            names[i] = characters[i].name;
        }
        return names;
    }

    public byte[] getMemberKeys() {
        byte[] keys = new byte[characterCount];
        for (int i = 0; i < characterCount; i++) {
            keys[i] = (byte) i;
        }
        return keys;
    }

    /**
     * There is no bound check, so a negative count takes items away.
     */
    public void addItems(byte itemId, int count) {
        inventory[itemId] += count;
    }

    /** Adds to items (a new Vector when null) the owned items of category. */
    public Vector collectItems(Vector items, byte category) {
        if (items == null) {
            items = new Vector();
        }
        for (int id = 1; id < 128; id++) {
            FormDefinition item = FormDefinition.get((byte) id);
            if (item != null && inventory[id] > 0 && item.category == category) {
                items.addElement(item);
            }
        }
        return items;
    }

    /** Adds to items (a new Vector when null) the entries of list in category. */
    public static Vector filterItems(FormDefinition[] list, Vector items, byte category) {
        if (items == null) {
            items = new Vector();
        }
        // A null list leaves items unchanged.
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].category == category) {
                items.addElement(list[i]);
            }
        }
        return items;
    }

    public static byte[] collectIds(Vector items) {
        byte[] ids = new byte[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((FormDefinition) items.elementAt(i)).typeId;
        }
        return ids;
    }

    public FormDefinition getEquipment(byte characterId, int slot) {
        // An entry of 0 means the slot is empty.
        byte id = equipment[characterId * 6 + slot];
        return id == 0 ? null : FormDefinition.get(id);
    }

    /**
     * Puts one itemId from the bag on the hero at partyIndex, in the slot of its category, and
     * returns what was there to the bag; false when the item cannot go on that hero.
     */
    public boolean equipItem(byte partyIndex, byte itemId) {
        FormDefinition item = FormDefinition.get(itemId);
        DataHeader hero = characters[partyIndex];
        // Categories 1 to 5 map to slots 0 to 4, so slot 5, the form, is set only through
        // changeForm.
        if (item == null || inventory[itemId] <= 0 || item.category < 1 || item.category > 5 || !item.canUse(hero)) {
            return false;
        }
        // The slot is indexed by the hero's characterId, not by partyIndex; for example, category
        // 3 on characterId 1 gives entry 1 * 6 + 2 = 8.
        byte slot = (byte) (item.category - 1);
        // Whatever the slot held goes back to the bag before the new item is taken from it.
        unequip(hero.characterId, slot);
        equipment[hero.characterId * 6 + slot] = itemId;
        inventory[itemId]--;
        return true;
    }

    public void unequip(byte characterId, byte slot) {
        byte id = equipment[characterId * 6 + slot];
        if (id != 0) {
            inventory[id]++;
            equipment[characterId * 6 + slot] = 0;
        }
    }

    /** A medicine restores HP and MP by its figures up to the maximum; other items are equipped. */
    public void useItem(DataHeader hero, byte itemId) {
        FormDefinition item = FormDefinition.get(itemId);
        // With none of the item in the bag, nothing happens.
        if (inventory[itemId] <= 0) {
            return;
        }
        if (item.category == 0) {
            // Each figure is capped at its maximum; for example, 90 HP of 120 plus 50 gives 120.
            hero.hp = Math.min(hero.getMaxHp(), hero.hp + item.computeHp());
            hero.mp = Math.min(hero.getMaxMp(), hero.mp + item.computeAttack());
            inventory[itemId]--;
            return;
        }
        // The hero is found by identity in the party, so a hero outside characters gets nothing.
        for (byte i = 0; i < characterCount; i++) {
            if (characters[i] == hero) {
                equipItem(i, itemId);
            }
        }
    }

    /**
     * Writes the slot directly; the bag count does not change.
     */
    public void changeForm(byte characterId, byte formId) {
        equipment[characterId * 6 + 5] = formId;
    }

    /**
     * Sets the count rather than adding to it.
     */
    public void unlockForm(byte formId, byte count) {
        inventory[formId] = count;
    }

    /** Draws text with its top at y + (height - font height) / 2 in color on the game's buffer. */
    public void drawNumber(String text, int x, int y, int color, int height) {
        // Centres the text in a band of height; for example, a height of 20 with a font height of
        // 14 puts its top at y + 3, outlined in white.
        GameCanvas.drawText(text, x, y + (height - GameCanvas.fontHeight) / 2, color, 16777215, Graphics.TOP | Graphics.LEFT, graphics);
    }

    /** Writes the party, items, equipment, tasks and chapter, and marks the chapter reached. */
    public void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Order: chapter, hero count, each hero's record, 128 ints of counts, 18 equipment
            // bytes and 16 task bytes; loadGame reads the same sequence.
            out.writeByte(chapter);
            out.writeByte(characterCount);
            for (int i = 0; i < characterCount; i++) {
                characters[i].write(out);
            }
            for (int i = 0; i < inventory.length; i++) {
                out.writeInt(inventory[i]);
            }
            out.write(equipment);
            out.write(taskIds);
            writeRecord("save", bytes.toByteArray());
            // Marks this chapter as reached, in entries 1 to 3, and stores the settings with it.
            saveData[chapter + 1] = 1;
            writeRecord("settings", saveData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Restores what saveGame wrote; with nothing saved the game stays as it is. */
    public void loadGame() {
        byte[] data = readRecord("save");
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            byte savedChapter = in.readByte();
            // Everything is read into locals first, and the fields are assigned only once every
            // read has succeeded, so a short record leaves the current game unchanged.
            DataHeader[] party = new DataHeader[in.readByte()];
            for (int i = 0; i < party.length; i++) {
                party[i] = new ItemLoader(in, false);
            }
            int[] counts = new int[inventory.length];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = in.readInt();
            }
            byte[] equipped = new byte[equipment.length];
            in.readFully(equipped);
            byte[] tasks = new byte[taskIds.length];
            in.readFully(tasks);
            chapter = savedChapter;
            characters = party;
            characterCount = party.length;
            inventory = counts;
            equipment = equipped;
            taskIds = tasks;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each store keeps one record with id 1: the first write adds it, and later writes replace it.
     */
    private static void writeRecord(String store, byte[] data) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, true);
            if (records.getNumRecords() == 0) {
                records.addRecord(data, 0, data.length);
            } else {
                records.setRecord(1, data, 0, data.length);
            }
            records.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readRecord(String store) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, true);
            // Opening creates the store when it is absent; an empty store gives null.
            byte[] data = records.getNumRecords() == 0 ? null : records.getRecord(1);
            records.closeRecordStore();
            return data;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** on is 1 or 0; turning sound on plays the game's music when inGame, else the title's. */
    public static void setSound(byte on, boolean inGame) {
        // Only bit 0 changes, and on must be 0 or 1 to leave the other bits alone; for example,
        // saveData[0] of 1 with on 0 gives 0.
        saveData[0] = (byte) ((saveData[0] & ~1) | on);
        writeRecord("settings", saveData);
        if (on == 1) {
            playMusic((byte) (inGame ? 1 : 0), (byte) -1);
        } else {
            stopMusic((byte) 100);
        }
    }

    public static boolean isSoundOn() {
        return (saveData[0] & 1) != 0;
    }

    /** Plays track loops times (-1 for ever) when sound is on. */
    public static void playMusic(byte track, byte loops) {
        // Nothing plays while sound is off, whatever the caller asks.
        if (isSoundOn()) {
            SoundPlayer.play(track, loops);
        }
    }

    /** Stops track, or any music for 100. */
    public static void stopMusic(byte track) {
        SoundPlayer.stop(track);
    }

    public static boolean isFastSpeed() {
        return moveSpeed == 8;
    }

    public static void setMoveSpeed(byte speed) {
        moveSpeed = speed;
    }
}
