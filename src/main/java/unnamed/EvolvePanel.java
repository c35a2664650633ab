/*
 * Runs an evolution screen: a row of character icons, a preview of one of eight forms for the
 * selected character, a wrapped text box that says whether that form is ready, already worn or
 * what it costs to make, and a bottom ticker that scrolls the form's name and description to the
 * left. The constructor preloads the form sprites and arrow animations, then showCreatureInfo
 * fills lines and scrollText for the current character and level. onKey changes focusMode,
 * selectedIndex, selectedLevel or scrollOffset and calls showCreatureInfo again when the selection
 * changes. onPaint reads that state on every frame and also moves the ticker forward.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shown as a Widget, so it takes keys and paint calls through the Widget chain; pointer input is
 * declined.
 */
public final class EvolvePanel extends Widget {
    GameCanvas canvas;
    GameCanvas2 game;
    /**
     * Indexed [character slot][level 0..7]; a null entry makes onPaint draw placeholderText
     * instead of a sprite.
     */
    Image[][] sprites;
    private Image[] icons;
    /**
     * Advanced on every onKey call and wrapped from 17 back to 0; the arrows and the focus frame
     * are drawn only while it is below 8.
     */
    private byte blinkCounter;
    /**
     * Index into game.characters and icons; the same slot index is used for sprites.
     */
    byte selectedIndex;
    /**
     * Form level from 0 to 7; it is added to the character's base id to pick a FormDefinition.
     */
    byte selectedLevel;
    /**
     * Top of the 70-pixel preview box, measured from MenuScreen.offsetY; the text box starts right
     * below that box.
     */
    private byte topOffset;
    private Animation arrowLeft;
    private Animation arrowRight;
    private Animation arrowUp;
    private Animation arrowDown;
    /**
     * Wrapped lines of the status text; scrollOffset is the first one drawn and visibleLines caps
     * how many are drawn.
     */
    private String[] lines;
    private int lineHeight;
    private int visibleLines;
    private int scrollOffset;
    /**
     * Form for the current character and level; null when FormDefinition.get finds none, and then
     * the ticker falls back to blank text.
     */
    FormDefinition selectedCreature;
    private int imageX;
    private int imageY;
    /**
     * 0 keeps focus on the character row (left and right change character); 1 keeps it on the
     * preview (left and right change level, down scrolls text).
     */
    byte focusMode;
    /**
     * Ticker text; its first char is deleted each time it scrolls one char width off, and it is
     * rebuilt once five or fewer chars remain.
     */
    private StringBuffer scrollText;
    /**
     * Pixel shift of the ticker text, counted down by 2 per step; it restarts at two char widths
     * for each new text.
     */
    private int scrollX;
    /**
     * Steps to wait before a fresh ticker text starts moving.
     */
    private byte pauseTicks;
    /**
     * Time of the last ticker step, so the text moves at most once per 10 ms.
     */
    private long lastScrollTime;
    private String title;
    private String placeholderText;
    private int drawX;
    private int drawY;
    private int lineY;
    /**
     * Whatever the character has in equipment slot 5; compared with form ids to tell if a form is
     * already worn.
     */
    FormDefinition currentCreature;

    public EvolvePanel(GameCanvas2 game, GameCanvas canvas, int panelWidth, int panelHeight) {
        this.lineHeight = GameCanvas.fontHeight + 2;
        this.selectedCreature = null;
        this.focusMode = 0;
        this.scrollText = null;
        this.scrollX = 0;
        this.pauseTicks = 20;
        this.title = "进   化";
        this.placeholderText = "???";
        this.currentCreature = null;
        this.canvas = canvas;
        this.game = game;
        this.setSize(panelWidth, panelHeight);
        // Only three icon slots exist, so characterCount must not exceed 3.
        this.icons = new Image[3];
        // One row of eight level slots per character; slots stay null unless the loop below loads
        // them.
        this.sprites = new Image[game.characterCount][8];

        for(int i = 0; i < game.characterCount; ++i) {
            this.icons[i] = GameCanvas.loadImage("/r" + game.characters[i].characterId + ".png");
            this.currentCreature = game.getEquipment(game.characters[i].characterId, 5);

            for(int level = 0; level < 8; ++level) {
                // Form ids are 100 + characterId * 8 + level, e.g. characterId 2 at level 3 gives
                // 100 + 16 + 3 = 119; the sprite loads when that form is worn in slot 5 or held in
                // the inventory.
                if (this.currentCreature != null && this.currentCreature.typeId == 100 + (game.characters[i].characterId << 3) + level || game.inventory[100 + (game.characters[i].characterId << 3) + level] > 0) {
                    this.sprites[i][level] = GameCanvas.loadImage("/sprite/l" + (100 + (game.characters[i].characterId << 3) + level) + ".bin");
                } else if (game.inventory[level + 91] >= level + 2 && game.inventory[90] > 0 && game.inventory[89] >= 10 + level * 5 && game.inventory[0] >= 1000 + level * 1000) {
                    this.sprites[i][level] = GameCanvas.loadImage("/sprite/l" + (100 + (game.characters[i].characterId << 3) + level) + ".bin");
                }
            }
        }

        // The background image is taken from the panel animation before releaseAll, and the arrows
        // are loaded only after it, so the arrows stay loaded until release.
        Animation.load("compbg", null, false, (byte)0);
        this.background = Animation.find("componentbg", false).getImage();
        Animation.releaseAll();
        Animation.load("arrow", null, false, (byte)0);
        this.arrowLeft = Animation.find("arrowleft", false);
        this.arrowRight = Animation.find("arrowright", false);
        this.arrowUp = Animation.find("arrowup", false);
        this.arrowDown = Animation.find("arrowdown", false);
        this.topOffset = 50;
        this.scrollOffset = 0;

        // Rows that fit in the text box; e.g. panelHeight 240, fontHeight 12 (lineHeight 14),
        // topOffset 50 and gap 6 give (240 - 70 - 50 - 12 - 6 - 6) / 14 = 96 / 14 = 6 rows.
        this.visibleLines = (panelHeight - 70 - this.topOffset - GameCanvas.fontHeight - 6 - gap) / this.lineHeight;
        // selectedIndex and selectedLevel still hold their default 0 here, so the first
        // character's level-0 form is shown.
        this.showCreatureInfo(this.selectedLevel);
    }

    /**
     * Rebuilds the ticker and the wrapped status lines for the selected character at the given
     * level, and resets the text scroll to the top.
     */
    void showCreatureInfo(byte level) {
        this.selectedCreature = FormDefinition.get((byte)(100 + (this.game.characters[this.selectedIndex].characterId << 3) + level));
        String text;
        if (this.selectedCreature != null) {
            this.scrollText = new StringBuffer("【" + this.selectedCreature.name + "】说明：" + this.selectedCreature.description);
            this.scrollX = GameCanvas.charWidth << 1;
            this.pauseTicks = 20;
            this.currentCreature = this.game.getEquipment(this.game.characters[this.selectedIndex].characterId, 5);
            // Three cases: the form is held in the inventory (ready to switch), it is worn in slot
            // 5 (already that form), or neither, which lists the build cost.
            if (this.currentCreature != null && this.currentCreature.typeId == this.selectedCreature.typeId || this.game.inventory[this.selectedCreature.typeId] > 0) {
                if (this.game.inventory[this.selectedCreature.typeId] > 0) {
                    text = "【 " + this.selectedCreature.name + "】形态已经准备好，按左功能键即可转换形态！";
                } else {
                    text = DataHeader.characterNames[this.game.characters[this.selectedIndex].characterId] + "已是【 " + this.selectedCreature.name + "】形态！";
                }
            } else {
                // The costs shown use the same formulas the constructor tests: level + 2 of item
                // 91 + level, one book, 10 + 5 * level of item 89 and 1000 + 1000 * level gold.
                text = "【 " + this.selectedCreature.name + "】形态\n打造需求：\n" + (level + 2) + "个" + FormDefinition.get((byte)(level + 91)).name + "\n1本进化天书\n" + (10 + level * 5) + "个" + FormDefinition.get((byte)89).name + "\n金钱：" + (1000 + level * 1000) + "G\n按左功能键开始打造！";
            }

            this.scrollOffset = 0;
            if (text == null) {
                this.lines = null;
                return;
            }

            Vector wrapped;
            // Wraps to the panel width less three margins; with margin 6 that is width - 18
            // pixels.
            GameCanvas.wrapText(wrapped = new Vector(), text, this.width - margin - margin - margin);
            this.lines = new String[wrapped.size()];
            wrapped.copyInto(this.lines);
        } else {
            // With no form for this id only the ticker is cleared; lines keep the text of the
            // previous selection.
            this.scrollText = null;
        }

    }

    /**
     * Drops every image and text reference and frees all loaded animations, the arrows included.
     */
    public final void release() {
        this.sprites = null;
        this.icons = null;
        this.arrowLeft = null;
        this.arrowRight = null;
        this.arrowUp = null;
        this.arrowDown = null;
        this.selectedCreature = null;
        this.scrollText = null;
        this.currentCreature = null;
        this.title = null;
        this.placeholderText = null;
        Animation.releaseAll();
    }

    /**
     * Paints the game scene first, then the panel over it: background, icon row, preview box, text
     * box, ticker bar, selected tab, title and blinking arrows, resetting the clip to the full
     * screen between parts.
     */
    public final void onPaint(Graphics g) {
        this.game.render(g);
        // Centres the background; the extra 14 before halving lifts it 7 pixels above true centre.
        this.imageX = GameCanvas2.screenWidth - this.background.getWidth() >> 1;
        this.imageY = GameCanvas2.screenHeight - this.background.getHeight() - 14 >> 1;
        g.drawImage(this.background, this.imageX, this.imageY, 20);

        for(int i = 0; i < this.game.characterCount; ++i) {
            // Icon slots are 30-pixel boxes 34 pixels apart, leaving room for the 1- and 2-pixel
            // borders drawn round each.
            this.drawX = MenuScreen.offsetX + this.posX + 2 + i * 34;
            this.drawY = MenuScreen.offsetY + this.posY + gap + 15;
            g.setColor(12902300);
            g.fillRect(this.drawX, this.drawY, 30, 30);
            g.setColor(16777215);
            g.drawRect(this.drawX - 1, this.drawY - 1, 30, 30);
            g.setColor(19968);
            g.drawRect(this.drawX - 2, this.drawY - 2, 32, 32);
            // Clips to 24 by 24 so a larger icon is cropped to the inner box.
            g.setClip(this.drawX + (30 - this.icons[i].getWidth() >> 1) + 1, this.drawY + 3, 24, 24);
            g.drawImage(this.icons[i], this.drawX + (30 - this.icons[i].getWidth() >> 1) + 1, this.drawY + 3, 20);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        }

        g.setColor(11522169);
        g.fillRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY + this.topOffset, this.width - 1, this.height - 70 - this.topOffset - GameCanvas.fontHeight - 6);
        g.setClip(this.posX + MenuScreen.offsetX, MenuScreen.offsetY + this.topOffset, 176, 70);
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        g.setColor(16777215);
        g.drawRect(this.posX + MenuScreen.offsetX + 1, MenuScreen.offsetY + this.topOffset + 1, this.width - 2, 68);
        g.setColor(19968);
        g.drawRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY + this.topOffset, this.width - 1, 69);
        // Centres the sprite in the 70-pixel box by halving the spare width and height; anchor 20
        // means top-left in MIDP Graphics.
        if (this.sprites[this.selectedIndex][this.selectedLevel] != null) {
            g.drawImage(this.sprites[this.selectedIndex][this.selectedLevel], this.posX + MenuScreen.offsetX + (this.width - this.sprites[this.selectedIndex][this.selectedLevel].getWidth() >> 1), MenuScreen.offsetY + this.topOffset + (70 - this.sprites[this.selectedIndex][this.selectedLevel].getHeight() >> 1), 20);
        } else {
            GameCanvas.drawText(this.placeholderText, this.posX + MenuScreen.offsetX + (this.width >> 1), MenuScreen.offsetY + this.topOffset + (70 - GameCanvas.fontHeight >> 1), 16312064, 10438694, 17, g);
        }

        // A 44 by 46 corner frame round the preview centre marks focus mode 1 and blinks with
        // blinkCounter.
        if (this.focusMode == 1 && this.blinkCounter < 8) {
            drawCorners(this.posX + MenuScreen.offsetX + (this.width >> 1) - 22, MenuScreen.offsetY + this.topOffset + 12, this.posX + MenuScreen.offsetX + (this.width >> 1) + 22, MenuScreen.offsetY + this.topOffset + 58, 16711935, g);
        }

        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        g.setColor(11522169);
        g.fillRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY + this.topOffset + 70 + 1, this.width - 1, this.height - 70 - this.topOffset - GameCanvas.fontHeight - 7);
        g.setColor(16777215);
        g.drawRect(this.posX + MenuScreen.offsetX + 1, MenuScreen.offsetY + this.topOffset + 70 + 2, this.width - 2, this.height - 70 - this.topOffset - GameCanvas.fontHeight - 6);
        g.setColor(19968);
        g.drawRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY + this.topOffset + 70 + 1, this.width - 1, this.height - 70 - this.topOffset - GameCanvas.fontHeight - 7);
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        if (this.lines != null) {
            this.lineY = MenuScreen.offsetY + this.topOffset + 70 + gap;

            // Draws from scrollOffset until visibleLines rows are drawn or the lines run out.
            for(int line = this.scrollOffset; line < this.scrollOffset + this.visibleLines && line < this.lines.length; ++line) {
                GameCanvas.drawText(this.lines[line], this.posX + MenuScreen.offsetX + margin, this.lineY, 16777215, 2036747, 20, g);
                this.lineY += this.lineHeight;
            }

            // The scroll bar appears only when the text has more lines than fit. Its track is
            // visibleLines * lineHeight + 1 pixels; e.g. 6 rows of 14 gives 85, and with 12 lines
            // at offset 3 the thumb starts 85 * 3 / 12 = 21 pixels down and is 85 * 6 / 12 = 42
            // pixels long.
            if (this.visibleLines < this.lines.length) {
                g.setColor(16777215);
                g.fillRect(this.posX + MenuScreen.offsetX + this.width - 16, MenuScreen.offsetY + this.topOffset + 70 + 7, 6, this.visibleLines * this.lineHeight);
                g.setColor(2236962);
                g.drawRect(this.posX + MenuScreen.offsetX + this.width - 15, MenuScreen.offsetY + this.topOffset + 70 + 8 + (this.visibleLines * this.lineHeight + 1) * this.scrollOffset / this.lines.length, 4, (this.visibleLines * this.lineHeight + 1) * this.visibleLines / this.lines.length);
                g.setColor(9351768);
                g.fillRect(this.posX + MenuScreen.offsetX + this.width - 15, MenuScreen.offsetY + this.topOffset + 70 + 8 + (this.visibleLines * this.lineHeight + 1) * this.scrollOffset / this.lines.length, 4, (this.visibleLines * this.lineHeight + 1) * this.visibleLines / this.lines.length);
            }
        }

        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        g.setColor(9351768);
        g.fillRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY + this.height - GameCanvas.fontHeight - 4, this.width - 1, GameCanvas.fontHeight + 3);
        g.setColor(16777215);
        g.drawRect(this.posX + MenuScreen.offsetX + 1, MenuScreen.offsetY + this.height - GameCanvas.fontHeight - 3, this.width - 2, GameCanvas.fontHeight + 2);
        g.setColor(19968);
        g.drawRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY + this.height - GameCanvas.fontHeight - 4, this.width - 1, GameCanvas.fontHeight + 3);
        // The ticker restarts two char widths in from the left with a 20-step pause whenever it is
        // empty or down to five or fewer chars; the two-space fallback is itself that short, so it
        // is rebuilt each frame.
        if (this.scrollText == null) {
            if (this.selectedCreature != null) {
                this.scrollText = new StringBuffer("【" + this.selectedCreature.name + "】说明：" + this.selectedCreature.description);
            } else {
                this.scrollText = new StringBuffer("  ");
            }

            this.scrollX = GameCanvas.charWidth << 1;
            this.pauseTicks = 20;
        } else if (this.scrollText.toString().length() <= 5) {
            this.scrollText = null;
            if (this.selectedCreature != null) {
                this.scrollText = new StringBuffer("【" + this.selectedCreature.name + "】说明：" + this.selectedCreature.description);
            } else {
                this.scrollText = new StringBuffer("  ");
            }

            this.scrollX = GameCanvas.charWidth << 1;
            this.pauseTicks = 20;
        }

        g.setClip(this.posX + MenuScreen.offsetX + 3, MenuScreen.offsetY + this.height - GameCanvas.fontHeight - 4, this.width - 4, GameCanvas.fontHeight + 4);
        if (this.scrollText != null) {
            // Drawn one char width left of scrollX, so when a char is deleted and scrollX is set
            // back to charWidth the next char lands where it was. E.g. charWidth 12: at scrollX 0
            // the second char sits at the base x, and after the delete it is first and drawn at
            // base - 12 + 12.
            GameCanvas.drawText(this.scrollText.toString(), this.posX + MenuScreen.offsetX + 3 - GameCanvas.charWidth + this.scrollX, MenuScreen.offsetY + this.height - GameCanvas.fontHeight - 2, 16777215, 0, 20, g);
        }

        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        // One step per paint at most: the pause counts down first, then the text moves 2 pixels
        // left, so speed depends on how often onPaint runs.
        if (System.currentTimeMillis() - this.lastScrollTime > 10L) {
            this.lastScrollTime = System.currentTimeMillis();
            if (this.pauseTicks > 0) {
                --this.pauseTicks;
            } else {
                this.scrollX -= 2;
            }
        }

        if (this.scrollX <= 0) {
            GameCanvas.stringWidth(this.scrollText.toString().substring(0, 1));
            this.scrollX = GameCanvas.charWidth;
            this.scrollText.delete(0, 1);
        }

        // Redraws the selected slot as a tab: the lower border lines under it are painted over,
        // and in focus mode 0 the slot is refilled 31 pixels tall and its icon drawn 1 pixel
        // higher.
        this.drawX = MenuScreen.offsetX + this.posX + 2 + this.selectedIndex * 34;
        this.drawY = MenuScreen.offsetY + this.posY + gap + 15;
        g.setColor(12902300);
        g.drawLine(this.drawX - 1, this.drawY + 29, this.drawX - 2 + 32, this.drawY + 29);
        g.drawLine(this.drawX - 1, this.drawY + 30, this.drawX - 2 + 32, this.drawY + 30);
        g.setColor(16777215);
        g.drawLine(this.drawX - 1, this.drawY + 29, this.drawX - 1, this.drawY + 29);
        g.drawLine(this.drawX - 1, this.drawY + 30, this.drawX - 1, this.drawY + 30);
        if (this.focusMode == 0) {
            g.setColor(9351768);
            g.fillRect(this.drawX, this.drawY, 30, 31);
            g.setColor(16777215);
            g.drawLine(this.drawX - 1, this.drawY + 29, this.drawX - 1, this.drawY + 29);
            g.setClip(this.drawX + (30 - this.icons[this.selectedIndex].getWidth() >> 1), this.drawY + 2, 24, 24);
            g.drawImage(this.icons[this.selectedIndex], this.drawX + (30 - this.icons[this.selectedIndex].getWidth() >> 1), this.drawY + 2, 20);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        }

        // Centres the title across the full screen just above MenuScreen.offsetY.
        GameCanvas.drawText(this.title, GameCanvas2.screenWidth - GameCanvas.stringWidth(this.title) >> 1, MenuScreen.offsetY - 2, 3355443, 16777215, 20, g);
        // blinkCounter cycles from 0 to 16 on key presses, so the arrows and the corner frame appear
        // only for the first half of the cycle.
        if (this.blinkCounter < 8) {
            // The left arrow hides at level 0 and the right arrow at level 7, the ends of the
            // level range.
            if (this.selectedLevel != 0) {
                this.arrowLeft.draw(MenuScreen.offsetX + 7, MenuScreen.offsetY + this.topOffset + 40, g);
            }

            if (this.selectedLevel != 7) {
                this.arrowRight.draw(MenuScreen.offsetX + this.width - 4, MenuScreen.offsetY + this.topOffset + 40, g);
            }

            // The down arrow shows while more lines lie below the last visible row.
            if (this.scrollOffset < this.lines.length - this.visibleLines) {
                this.arrowDown.draw(MenuScreen.offsetX + (this.width >> 1), MenuScreen.offsetY + this.height - GameCanvas.fontHeight - 4, g);
            }

            // The up arrow shows while focus is on the preview, where key 1 can move back to the
            // character row.
            if (this.focusMode > 0) {
                this.arrowUp.draw(MenuScreen.offsetX + (this.width >> 1), MenuScreen.offsetY + this.topOffset + 8, g);
            }
        }

    }

    /**
     * Pointer input is not handled; false is returned for every point.
     */
    public final boolean onPointer(int x, int y) {
        return false;
    }

    /**
     * Key 1 moves focus back to the row (and resets the level to 0) when the text is at the top,
     * else scrolls up; key 2 moves focus to the preview or, once there, scrolls down; key 4 and
     * key 8 step the character or the level down and up. Only a change of selection or focus
     * rebuilds the text, so scrolling keeps scrollOffset.
     */
    public final void onKey(int key) {
        boolean refresh = true;
        if (++this.blinkCounter > 16) {
            this.blinkCounter = 0;
        }

        // Repeats of a held key within 300 ms of its first press are dropped, though blinkCounter
        // above still advances.
        if (!this.checkRepeat(key)) {
            if (key == 1) {
                if (this.focusMode > 0 && this.scrollOffset == 0) {
                    --this.focusMode;
                    this.selectedLevel = 0;
                } else {
                    if (this.scrollOffset > 0) {
                        --this.scrollOffset;
                    }
                    refresh = false;
                }
            } else if (key == 2) {
                if (this.focusMode <= 0) {
                    ++this.focusMode;
                } else if (this.scrollOffset < this.lines.length - this.visibleLines) {
                    ++this.scrollOffset;
                }
                refresh = false;
            } else if (key == 4) {
                if (this.focusMode == 0 && this.selectedIndex > 0) {
                    --this.selectedIndex;
                } else if (this.focusMode == 1 && this.selectedLevel > 0) {
                    --this.selectedLevel;
                }
            } else if (key != 8) {
                refresh = false;
            } else if (this.focusMode == 0 && this.selectedIndex < this.game.characterCount - 1) {
                ++this.selectedIndex;
            } else if (this.focusMode == 1 && this.selectedLevel < 7) {
                ++this.selectedLevel;
            }

            if (refresh) {
                this.showCreatureInfo(this.selectedLevel);
            }

        }
    }
}
