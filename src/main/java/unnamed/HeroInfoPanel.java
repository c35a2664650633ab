/*
 * Shows one party member's portrait row, name, rank title and four stat bars, and lets the player
 * change the item in equipment slot 4. Key events move focus between the portrait row (pageState
 * 0) and the item slot (pageState 1). They also refresh itemInfo and ornamentId from the selected
 * hero's slot-4 equipment, and onPaint reads those fields together with power to draw the texts
 * and bars. onEquipSelected opens either a choice menu or an ItemMenu. The ItemMenu reports back
 * through the EventListener callbacks, which equip the chosen item and pop the menu off the
 * owner's widget stack.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HeroInfoPanel
extends Widget
implements EventListener {
    private GameCanvas owner;
    private GameCanvas2 screen;
    private Image[] heroIcons;
    /**
     * Index into screen.characters and heroIcons; onKey keeps it between 0 and characterCount - 1.
     */
    private byte selectedIndex;
    private byte panelTop;
    private Image nameFrame;
    private Image[] ornamentIcons = null;
    private int imageX;
    private int imageY;
    private ResourceReader textTable;
    /**
     * 0 while the portrait row has focus and 1 while the item slot has focus; onKey never moves it
     * outside 0..1, and onEquipSelected does nothing on 0.
     */
    private byte pageState = 0;
    private ItemMenu itemMenu;
    private String panelTitle = "\u89d2   \u8272";
    private String[] equipOptions = new String[]{"\u88c5\u5907", "\u5378\u4e0b"};
    private String ornamentLabel = "\u9970";
    private String attackLabel = "\u653b\u51fb";
    private String defenseLabel = "\u9632\u5fa1";
    private String speedLabel = "\u901f\u5ea6";
    private String courageLabel = "\u52c7\u6c14\u5ea6";
    /**
     * Type id of the item in slot 4 of the selected hero, or 0 when the slot is empty; it picks
     * the icon in ornamentIcon and decides whether onEquipSelected first offers to take the item
     * off.
     */
    private byte ornamentId;
    /**
     * Slot-4 equipment of the selected hero as returned by getEquipment, or null; its defGrowth,
     * growth and range fields add to the attack, defense and speed values.
     */
    private FormDefinition itemInfo = null;
    /**
     * Full bar length in pixels; every stat formula multiplies by it, so changing it rescales
     * every bar.
     */
    private byte barWidth = 95;
    private byte barHeight = 3;
    /**
     * Counts onKey calls from 0 to 16 and then wraps; values below 8 show the focus corners around
     * the item slot, which makes them blink.
     */
    private byte blinkCounter;
    /**
     * Scratch values reused during onPaint; they carry nothing from one frame to the next.
     */
    private int drawX;
    private int drawY;
    private int power;
    private int rowGap;

    public HeroInfoPanel(GameCanvas2 screen, GameCanvas owner, int width, int height) {
        this.owner = owner;
        this.screen = screen;
        this.setSize(width, height);
        // The array has room for three icons. A characterCount above 3 would overflow it.
        this.heroIcons = new Image[3];
        int index = 0;
        while (index < screen.characterCount) {
            // The builder is a shared static, so it is emptied first to drop whatever another
            // caller left in it; the path becomes /r followed by the character id and .png, for
            // example /r12.png for id 12.
            GameCanvas2.sharedBuffer.delete(0, GameCanvas2.sharedBuffer.length());
            GameCanvas2.sharedText = null;
            GameCanvas2.sharedBuffer.append("/r");
            GameCanvas2.sharedBuffer.append(Integer.toString(screen.characters[index].characterId));
            GameCanvas2.sharedBuffer.append(".png");
            GameCanvas2.sharedText = GameCanvas2.sharedBuffer.toString();
            this.heroIcons[index] = GameCanvas.loadImage(GameCanvas2.sharedText);
            ++index;
        }
        // Cuts the sheet into 16 by 16 tiles; ornamentIcon reads tiles 2 to 4, so the sheet needs
        // at least five tiles.
        this.ornamentIcons = GameCanvas.splitImage("/i3.png", 16, 16);
        this.panelTop = 50;
        // The loaded animation set supplies both frame images; releaseAll afterwards frees the set
        // while the two Image references taken from it stay in this panel.
        Animation.load("compbg", null, false, (byte)0);
        this.background = Animation.find("componentbg", false).getImage();
        this.nameFrame = Animation.find("nametitle", false).getImage();
        Animation.releaseAll();
        // If the table fails to load, textTable stays null and onPaint skips the rank title.
        try {
            this.textTable = new ResourceReader("/ti.dat");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The item menu is popped only when equipItem succeeds. Otherwise it stays open for another
     * choice.
     */
    public final void onItemSelected(Widget widget) {
        if (widget == this.itemMenu && this.screen.equipItem(this.selectedIndex, this.itemMenu.getSelectedItemId())) {
            this.itemMenu = null;
            this.owner.popWidget();
        }
    }

    /**
     * Cancelling the item menu closes it without equipping anything; events from any other widget
     * are ignored.
     */
    public final void onCancel(Widget widget) {
        if (widget == this.itemMenu) {
            this.itemMenu = null;
            this.owner.popWidget();
        }
    }

    /**
     * Dismissing the item menu is handled like a selection, so it equips the highlighted item if
     * equipItem accepts it.
     */
    public final void onDismiss(Widget widget) {
        this.onItemSelected(widget);
    }

    /**
     * Returns false so pointer input is not consumed by this panel.
     */
    public final boolean onPointer(int x, int y) {
        return false;
    }

    /**
     * Drops the references held by this panel so the images, tables and strings can be garbage
     * collected; onPaint dereferences heroIcons and nameFrame, so painting after this call would
     * throw.
     */
    public final void release() {
        this.heroIcons = null;
        this.nameFrame = null;
        this.ornamentIcons = null;
        this.textTable = null;
        this.itemInfo = null;
        this.itemMenu = null;
        this.panelTitle = null;
        this.equipOptions[0] = null;
        this.equipOptions[1] = null;
        this.equipOptions = null;
        this.ornamentLabel = null;
        this.attackLabel = null;
        this.defenseLabel = null;
        this.speedLabel = null;
        this.courageLabel = null;
    }

    /**
     * Works only while the item slot has focus. With no item equipped, choice stays 0 and the item
     * list opens directly. With an item, runMenu returns the picked option index, 0 for the first
     * label and 1 for the second, and any other result leaves everything unchanged.
     */
    public final void onEquipSelected() {
        if (this.pageState == 0) {
            return;
        }
        byte choice = 0;
        // with an item already equipped, ask whether to equip another or take it off
        if (this.ornamentId > 0) {
            byte[] choices = new byte[]{0, 1};
            // The menu is placed three quarters of the way across the panel width, for example x =
            // 120 + 60 = 180 for width 240.
            MenuScreen menu = new MenuScreen((this.width >> 1) + (this.width >> 2), 4, null, this.equipOptions, null, choices, this.owner, null, null);
            menu.setSoftKeys((byte)0, (byte)1);
            choice = MenuScreen.runMenu(true, menu, this.owner);
        }
        if (choice == 0) {
            // The ItemMenu is pushed on the owner's stack with this panel as listener, so the
            // result comes back through onItemSelected, onDismiss or onCancel.
            this.itemMenu = new ItemMenu(this.screen, this.owner, this.width, this.height, (byte)4);
            this.itemMenu.setListener(this);
            this.itemMenu.setSoftKeys((byte)0, (byte)1);
            this.owner.pushWidget(this.itemMenu);
        } else if (choice == 1) {
            // Clears the local id at once so the next paint shows the empty slot even before onKey
            // refreshes it from getEquipment.
            this.ornamentId = 0;
            this.screen.unequip(this.screen.characters[this.selectedIndex].characterId, (byte)4);
        }
    }

    public final void onKey(int key) {
        // The counter advances before the repeat check, so repeated keys still drive the blink.
        if (++this.blinkCounter > 16) {
            this.blinkCounter = 0;
        }
        // When checkRepeat reports a repeat, the method returns before the equipment refresh as
        // well.
        if (this.checkRepeat(key)) {
            return;
        }
        if (key == 1) {
            if (this.pageState > 0) {
                --this.pageState;
            }
        } else if (key == 2) {
            // Key 2 moves focus from the portrait row to the item slot; it only counts up from 0,
            // so pageState stops at 1.
            if (this.pageState <= 0) {
                ++this.pageState;
            }
        } else if (key == 4) {
            // Keys 4 and 8 change hero only while the portrait row has focus, clamped to the first
            // and last character.
            if (this.pageState <= 0 && this.selectedIndex > 0) {
                --this.selectedIndex;
            }
        } else if (key == 8 && this.pageState <= 0 && this.selectedIndex < this.screen.characterCount - 1) {
            ++this.selectedIndex;
        }
        // The equipped item in slot 4 is refreshed after key handling, so itemInfo and ornamentId
        // belong to the hero the selection now shows.
        this.itemInfo = this.screen.getEquipment(this.screen.characters[this.selectedIndex].characterId, 4);
        if (this.itemInfo != null) {
            this.ornamentId = this.itemInfo.typeId;
        } else {
            this.ornamentId = 0;
        }
    }

    /**
     * Maps item ids to one of three tiles: 63 to 66 give tile 2, 67 to 70 give tile 3, 71 to 74
     * give tile 4, and any other id falls back to tile 2. For example, id 69 shows tile 3.
     */
    private Image ornamentIcon(byte itemId) {
        if (itemId >= 63 && itemId <= 66) {
            return this.ornamentIcons[2];
        }
        if (itemId >= 67 && itemId <= 70) {
            return this.ornamentIcons[3];
        }
        if (itemId >= 71 && itemId <= 74) {
            return this.ornamentIcons[4];
        }
        return this.ornamentIcons[2];
    }

    public final void onPaint(Graphics g) {
        // The game scene is drawn first so the panel appears on top of it.
        this.screen.render(g);
        // Centres the background. Subtraction binds tighter than the shift, so width 240 with a
        // 200-pixel image gives (240 - 200) >> 1 = 20. The vertical centre is taken over the
        // height less 14 pixels.
        this.imageX = GameCanvas2.screenWidth - this.background.getWidth() >> 1;
        this.imageY = GameCanvas2.screenHeight - this.background.getHeight() - 14 >> 1;
        g.drawImage(this.background, this.imageX, this.imageY, 20);
        int slot = 0;
        while (slot < this.screen.characterCount) {
            // Portraits sit 34 pixels apart in a row, each in a 30 by 30 box with two outline
            // rectangles around it.
            this.drawX = MenuScreen.offsetX + this.posX + 2 + slot * 34;
            this.drawY = MenuScreen.offsetY + this.posY + this.gap + 15;
            g.setColor(12902300);
            g.fillRect(this.drawX, this.drawY, 30, 30);
            g.setColor(16777215);
            g.drawRect(this.drawX - 1, this.drawY - 1, 30, 30);
            g.setColor(19968);
            g.drawRect(this.drawX - 2, this.drawY - 2, 32, 32);
            // The clip limits the portrait to a 24 by 24 area centred in the box, and the
            // full-screen clip is restored afterwards so later drawing is not cut off.
            g.setClip(this.drawX + (30 - this.heroIcons[slot].getWidth() >> 1) + 1, this.drawY + 3, 24, 24);
            g.drawImage(this.heroIcons[slot], this.drawX + (30 - this.heroIcons[slot].getWidth() >> 1) + 1, this.drawY + 3, 20);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
            ++slot;
        }
        g.setColor(11522169);
        // The main panel starts panelTop pixels below the panel origin and fills the rest of the
        // height; a 40-pixel strip at its top holds the name and rank.
        g.fillRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY + this.panelTop, this.width - 1, this.height - this.panelTop);
        g.setColor(16777215);
        g.drawRect(this.posX + MenuScreen.offsetX + 1, MenuScreen.offsetY + this.panelTop + 1, this.width - 2, this.height - this.panelTop - 1);
        g.setColor(19968);
        g.drawRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY + this.panelTop, this.width - 1, this.height - this.panelTop);
        g.setColor(24095);
        g.fillRect(this.posX + MenuScreen.offsetX + 2, MenuScreen.offsetY + this.panelTop + 2, this.width - 3, 40);
        // The name is centred within the width of nameFrame, starting 7 pixels in; the rank title
        // is then drawn just to the right of that width.
        GameCanvas.drawText(this.screen.characters[this.selectedIndex].name, this.posX + MenuScreen.offsetX + 7 + (this.nameFrame.getWidth() - GameCanvas.stringWidth(this.screen.characters[this.selectedIndex].name) >> 1), MenuScreen.offsetY + this.panelTop + 15, 16777215, 3355443, 20, g);
        this.power = this.screen.characters[this.selectedIndex].power;
        if (this.textTable != null) {
            String rankText;
            // one rank entry per 50 points, the first one above 5000
            if (this.power <= 5000) {
                // Both branches build the same key for non-negative power, since power - power %
                // 50 is a multiple of 50. For example, power 120 gives (120 - 20) / 50 + 1 = 3, so
                // the entry under key 3 is shown in brackets.
                if (this.power % 50 == 0) {
                    rankText = new StringBuffer().append("\u3010").append(this.textTable.get(new StringBuffer().append("").append(this.power / 50 + 1).toString())[0]).append("\u3011").toString();
                    GameCanvas.drawText(rankText, this.posX + MenuScreen.offsetX + 7 + this.nameFrame.getWidth(), MenuScreen.offsetY + this.panelTop + 15, 16777215, 7154209, 20, g);
                } else {
                    rankText = new StringBuffer().append("\u3010").append(this.textTable.get(new StringBuffer().append("").append((this.power - this.power % 50) / 50 + 1).toString())[0]).append("\u3011").toString();
                    GameCanvas.drawText(rankText, this.posX + MenuScreen.offsetX + 7 + this.nameFrame.getWidth(), MenuScreen.offsetY + this.panelTop + 15, 16777215, 7154209, 20, g);
                }
            } else {
                // Power above 5000 always shows the entry under key 1.
                rankText = new StringBuffer().append("\u3010").append(this.textTable.get("1")[0]).append("\u3011").toString();
                GameCanvas.drawText(rankText, this.posX + MenuScreen.offsetX + 7 + this.nameFrame.getWidth(), MenuScreen.offsetY + this.panelTop + 15, 16777215, 7154209, 20, g);
            }
        }
        g.setColor(12902300);
        // Left column: a framed box for the equipped item, with the hero's portrait drawn below
        // it.
        g.fillRect(this.posX + MenuScreen.offsetX + 10, MenuScreen.offsetY + this.panelTop + 50, 56, 96);
        g.setColor(24095);
        g.fillRect(this.posX + MenuScreen.offsetX + 10, MenuScreen.offsetY + this.panelTop + 50, 56, 50);
        g.setColor(16777215);
        g.drawRect(this.posX + MenuScreen.offsetX + 11, MenuScreen.offsetY + this.panelTop + 51, 54, 94);
        g.setColor(19968);
        g.drawRect(this.posX + MenuScreen.offsetX + 12, MenuScreen.offsetY + this.panelTop + 52, 52, 92);
        g.setColor(19968);
        g.drawRect(this.posX + MenuScreen.offsetX + 10, MenuScreen.offsetY + this.panelTop + 50, 56, 96);
        g.setColor(24095);
        g.fillRect(this.posX + MenuScreen.offsetX + 28, MenuScreen.offsetY + this.panelTop + 60, 22, 22);
        g.setColor(16777215);
        g.drawRect(this.posX + MenuScreen.offsetX + 27, MenuScreen.offsetY + this.panelTop + 59, 22, 22);
        g.setColor(19968);
        g.drawRect(this.posX + MenuScreen.offsetX + 26, MenuScreen.offsetY + this.panelTop + 58, 24, 24);
        // Corner marks around the item box appear only when the box has focus and blinkCounter is
        // below 8.
        if (this.pageState == 1 && this.blinkCounter < 8) {
            this.drawCorners(this.posX + MenuScreen.offsetX + 24, MenuScreen.offsetY + this.panelTop + 56, this.posX + MenuScreen.offsetX + 24 + 28, MenuScreen.offsetY + this.panelTop + 56 + 28, 16711935, g);
        }
        if (this.ornamentId > 0) {
            g.drawImage(this.ornamentIcon(this.ornamentId), this.posX + MenuScreen.offsetX + 30, MenuScreen.offsetY + this.panelTop + 63, 20);
        } else {
            // An empty slot shows ornamentLabel centred in the box instead of an icon; anchor 17
            // means horizontal centre and top.
            GameCanvas.drawText(this.ornamentLabel, this.posX + MenuScreen.offsetX + 26 + 12, MenuScreen.offsetY + this.panelTop + 59 + (24 - GameCanvas.fontHeight >> 1), 10438694, 16777215, 17, g);
        }
        g.drawImage(this.heroIcons[this.selectedIndex], this.posX + MenuScreen.offsetX + 27, MenuScreen.offsetY + this.panelTop + 90, 20);
        // Rows are spaced more tightly for fonts taller than 10 pixels.
        this.rowGap = GameCanvas.fontHeight > 10 ? 4 : 7;
        this.drawX = this.posX + MenuScreen.offsetX + 69;
        this.drawY = MenuScreen.offsetY + this.panelTop + 46;
        // Each stat row draws its label at the left and its value right-aligned 6 pixels from the
        // panel edge, then a bar one font height lower.
        HeroInfoPanel.drawOutlinedText(this.attackLabel, this.drawX, this.drawY, 16777215, 7154209, 20, g);
        // Attack is power/16 plus the item's defGrowth. The bar width scales that by barWidth/300.
        // Example: power 1600 with no item gives +100% and (100*1000*95)/300000 = 31 pixels.
        HeroInfoPanel.drawOutlinedText(new StringBuffer().append("+").append(this.power / 16 + (this.itemInfo != null ? (int)this.itemInfo.defGrowth : 0)).append("%").toString(), this.posX + MenuScreen.offsetX + this.width - GameCanvas.stringWidth(new StringBuffer().append("+").append(this.power / 16 + (this.itemInfo != null ? (int)this.itemInfo.defGrowth : 0)).append("%").toString()) - 6, this.drawY, 16312064, 7154209, 20, g);
        this.drawY += GameCanvas.fontHeight;
        // For this bar and the two below it, the frame width and fill width are the same value, so
        // the whole bar grows with the stat.
        HeroInfoPanel.drawBar(this.drawX, this.drawY, (this.power / 16 + (this.itemInfo != null ? (int)this.itemInfo.defGrowth : 0)) * 1000 * this.barWidth / 300000, this.barHeight, (this.power / 16 + (this.itemInfo != null ? (int)this.itemInfo.defGrowth : 0)) * 1000 * this.barWidth / 300000, 5809241, 12902300, 0, g);
        this.drawY += this.rowGap;
        HeroInfoPanel.drawOutlinedText(this.defenseLabel, this.drawX, this.drawY, 16777215, 7154209, 20, g);
        // Defense is power/16 plus the item's growth, with the same /300000 bar scale as attack;
        // for example, power 800 with growth 10 gives +60% and 60*1000*95/300000 = 19 pixels.
        HeroInfoPanel.drawOutlinedText(new StringBuffer().append("+").append(this.power / 16 + (this.itemInfo != null ? (int)this.itemInfo.growth : 0)).append("%").toString(), this.posX + MenuScreen.offsetX + this.width - GameCanvas.stringWidth(new StringBuffer().append("+").append(this.power / 16 + (this.itemInfo != null ? (int)this.itemInfo.growth : 0)).append("%").toString()) - 6, this.drawY, 16312064, 7154209, 20, g);
        this.drawY += GameCanvas.fontHeight;
        HeroInfoPanel.drawBar(this.drawX, this.drawY, (this.power / 16 + (this.itemInfo != null ? (int)this.itemInfo.growth : 0)) * 1000 * this.barWidth / 300000, this.barHeight, (this.power / 16 + (this.itemInfo != null ? (int)this.itemInfo.growth : 0)) * 1000 * this.barWidth / 300000, 1066610, 10591670, 15793967, g);
        this.drawY += this.rowGap;
        HeroInfoPanel.drawOutlinedText(this.speedLabel, this.drawX, this.drawY, 16777215, 7154209, 20, g);
        // Speed is power/50 plus the item's range, scaled by barWidth/100. Example: power 1000
        // gives +20% and 20*1000*95/100000 = 19 pixels.
        HeroInfoPanel.drawOutlinedText(new StringBuffer().append("+").append(this.power / 50 + (this.itemInfo != null ? (int)this.itemInfo.range : 0)).append("%").toString(), this.posX + MenuScreen.offsetX + this.width - GameCanvas.stringWidth(new StringBuffer().append("+").append(this.power / 50 + (this.itemInfo != null ? (int)this.itemInfo.range : 0)).append("%").toString()) - 6, this.drawY, 16312064, 7154209, 20, g);
        this.drawY += GameCanvas.fontHeight;
        HeroInfoPanel.drawBar(this.drawX, this.drawY, (this.power / 50 + (this.itemInfo != null ? (int)this.itemInfo.range : 0)) * 1000 * this.barWidth / 100000, this.barHeight, (this.power / 50 + (this.itemInfo != null ? (int)this.itemInfo.range : 0)) * 1000 * this.barWidth / 100000, 14229329, 15310498, 15793967, g);
        this.drawY += this.rowGap;
        HeroInfoPanel.drawOutlinedText(this.courageLabel, this.drawX, this.drawY, 16777215, 7154209, 20, g);
        // Courage prints the raw power value with no sign or percent.
        HeroInfoPanel.drawOutlinedText(new StringBuffer().append(this.power).append("").toString(), this.posX + MenuScreen.offsetX + this.width - GameCanvas.stringWidth(new StringBuffer().append(this.power).append("").toString()) - 6, this.drawY, 16312064, 7154209, 20, g);
        this.drawY += GameCanvas.fontHeight;
        // The courage bar frame is always barWidth wide and the fill is power*barWidth/5000.
        // Example: power 2500 fills 47 of 95 pixels. Power above 5000 overfills the frame.
        HeroInfoPanel.drawBar(this.drawX, this.drawY, this.barWidth, this.barHeight, this.power * 100 * this.barWidth / 500000, 13790778, 16755058, 7821406, g);
        // Redraws the selected portrait so it joins the panel below: two lines across the bottom
        // of its box are overdrawn in the box fill colour, covering the outline there.
        this.drawX = MenuScreen.offsetX + this.posX + 2 + this.selectedIndex * 34;
        this.drawY = MenuScreen.offsetY + this.posY + this.gap + 15;
        g.setColor(12902300);
        g.drawLine(this.drawX - 1, this.drawY + 29, this.drawX - 2 + 32, this.drawY + 29);
        g.drawLine(this.drawX - 1, this.drawY + 30, this.drawX - 2 + 32, this.drawY + 30);
        g.setColor(16777215);
        g.drawLine(this.drawX - 1, this.drawY + 29, this.drawX - 1, this.drawY + 29);
        g.drawLine(this.drawX - 1, this.drawY + 30, this.drawX - 1, this.drawY + 30);
        // With the portrait row focused, the selected box is refilled one pixel taller, and its
        // icon is drawn one pixel higher and one pixel further left than in the row loop.
        if (this.pageState == 0) {
            g.setColor(12902300);
            g.fillRect(this.drawX, this.drawY, 30, 31);
            g.setColor(16777215);
            g.drawLine(this.drawX - 1, this.drawY + 29, this.drawX - 1, this.drawY + 29);
            g.setClip(this.drawX + (30 - this.heroIcons[this.selectedIndex].getWidth() >> 1), this.drawY + 2, 24, 24);
            g.drawImage(this.heroIcons[this.selectedIndex], this.drawX + (30 - this.heroIcons[this.selectedIndex].getWidth() >> 1), this.drawY + 2, 20);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        }
        // The panel title is centred on the screen just above the panel origin.
        GameCanvas.drawText(this.panelTitle, GameCanvas2.screenWidth - GameCanvas.stringWidth(this.panelTitle) >> 1, MenuScreen.offsetY - 2, 3355443, 16777215, 20, g);
    }

    /**
     * Draws the text four times in the fixed colour 7154209, shifted by one pixel left, up, right
     * and down-right, then once in color on top; every copy uses top-left anchoring (20).
     */
    private static void drawOutlinedText(String text, int x, int y, int color, int shadow, int anchor, Graphics g) {
        g.setColor(7154209);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x + 1, y + 1, 20);
        g.setColor(color);
        g.drawString(text, x, y, 20);
    }

    // framed bar: outer frame, background, then the filled part of fillWidth
    private static void drawBar(int x, int y, int frameWidth, int frameHeight, int fillWidth, int fillColor, int edgeColor, int backColor, Graphics g) {
        g.setColor(19968);
        g.drawRect(x, y - 2, frameWidth + 3, frameHeight + 3);
        g.setColor(backColor);
        g.fillRect(x + 1, y - 1, frameWidth + 2, frameHeight + 2);
        g.setColor(edgeColor);
        // The inner outline is sized to fillWidth, so it wraps only the filled part and not the
        // whole frame.
        g.drawRect(x + 1, y - 1, fillWidth + 1, frameHeight + 1);
        g.setColor(fillColor);
        g.fillRect(x + 2, y, fillWidth, frameHeight);
    }
}
