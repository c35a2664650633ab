/*
 * Shows a four-tab status screen for the party: forms, attributes, equipment and skills. Key
 * presses become cursor moves, form changes and equipment changes. The constructor loads each
 * character's sprite, the form sprites that character can use, and the icons, backgrounds and
 * arrows. onKey moves a cursor through three levels (character row, tab bar, tab content), and
 * onPaint redraws the whole panel from that cursor state. onPaint also records the highlighted
 * skill, which onConfirm reads, and equipment picks go through an ItemMenu child that reports back
 * through the EventListener callbacks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts both as a Widget that the canvas paints and feeds keys to, and as the listener of the
 * ItemMenu it pushes when an equipment slot is chosen.
 */
public final class EquipmentPanel extends Widget
        implements EventListener {
    private GameCanvas canvas;

    /**
     * Supplies the party data read here: characters, six equipment bytes per character (indexed
     * characterId * 6 + k), inventory counts and the number drawing used for stats.
     */
    private GameCanvas2 roster;

    /**
     * Indexed by characterId, not by roster position, so with three entries every characterId
     * shown here must be 0 to 2.
     */
    private Image[] sprites;
    /**
     * First index is the roster position, second the form cell 0-7; a null entry means the form is
     * neither current nor in the inventory, and onPaint draws such a cell grey with the unknown
     * label.
     */
    private Image[][] formSprites;
    /**
     * Order matters to onPaint: 0 HP, 1 MP, 2 experience, 3 level.
     */
    private Image[] statIcons;
    private Image equipBackground;

    private Animation arrowLeft;
    private Animation arrowRight;
    private Animation arrowUp;
    private Animation arrowDown;

    /**
     * Active tab 0-3, used directly as an index into tabTitles and to place the tab highlight.
     */
    private byte tab;
    /**
     * Roster position of the shown character, moved by left/right on cursor row 0 and kept between
     * 0 and characterCount - 1.
     */
    private byte selectedIndex;
    /**
     * One-based number of the highlighted skill on tab 3, where 0 means no skill row is
     * highlighted; onKey keeps cursorRow equal to subIndex + 1 while it is above 0.
     */
    private byte subIndex;
    /**
     * Number of skills with a value above 1, which are the only ones the skill tab lists; it caps
     * subIndex on the way down.
     */
    private byte subCount;
    /**
     * Skill value and description captured by onPaint for the highlighted skill row; onConfirm
     * shows the description only when the value is not 0.
     */
    private byte selectedValue;
    private String description = "";

    private int panelX, panelY;

    private String tabTitles[] = {"形", "属", "装", "技"};
    private String slotLabels[] = {"首", "身", "器", "护"};

    /**
     * Width of each tab cell; the fourth tab is drawn one pixel wider by raising this value and
     * lowering it again within the same paint, so it stays 45 between paints.
     */
    private byte tabWidth = 45;

    private byte cursorRow = 0; // 0: character, 1: tab bar, 2 and up: tab content
    private byte cursorCol = 0; // form cell, 0-7
    private byte cursorIndex = 0; // equipment slot, 0-3
    /**
     * Number of cursor rows the down key can reach: 4 on the form and equipment tabs (character,
     * tab bar, two grid rows), 2 on the others, where the skill tab goes further through subIndex.
     */
    private byte rowLimit = 2;

    private byte barWidth = 70;
    private byte barHeight = 3;
    /**
     * Counts 0 to 16 and wraps, advancing once per onKey call; the selection corners and arrows
     * are drawn only while it is below 8, which makes them blink.
     */
    private byte blinkTick;
    private byte spriteId;
    private byte[] slotValues = new byte[4]; // equipped item types for 4 equipment slots
    /**
     * Scratch reference to the form the current action compares against or switches to.
     */
    private FormDefinition transformTarget = null;
    private ItemMenu subPanel;
    private ResourceReader textTable;
    private String[] menuItems = {"装备", "卸下"};
    private String attackLabel = "攻击";
    private String strengthLabel = "力量";
    private String defenseLabel = "防御";
    private String intellectLabel = "智力";
    private String speedLabel = "速度";
    private String constitutionLabel = "体质";
    private String ridingLabel = "坐   骑";
    private String unknownLabel = "???";
    /**
     * Icon sheets loaded lazily on the first iconFor call and dropped again in release.
     */
    private Image[] iconsA = null;
    private Image[] iconsB = null;
    /**
     * Scratch drawing coordinates rewritten throughout onPaint; they hold no state between paints.
     */
    private int x, y;
    private int maxHp, maxMp, maxExp;
    private int lineGap;
    private StringBuffer textBuffer = new StringBuffer("");

    /**
     * Loads every image the panel needs once, then shows roster position 0; rowLimit starts at 4
     * because tab is still 0.
     */
    public EquipmentPanel(GameCanvas2 roster, GameCanvas canvas,
                          int width, int height) {
        this.canvas = canvas;
        this.roster = roster;
        setSize(width, height);
        sprites = new Image[3];
        // Eight form cells per roster position, matching the two rows of four drawn on the form
        // tab.
        formSprites = new Image[roster.characterCount][8];
        for (int ch = 0; ch < roster.characterCount; ch++) {
            // Equipment byte 5 of a character holds the id of the current form; 0 means no form,
            // and the base sprite named by characterId is used instead.
            spriteId = roster.equipment[roster.characters[ch].characterId * 6 + 5];
            // The path is built in a static buffer shared through GameCanvas2, so it is emptied
            // first or the new path would be appended to an old one.
            GameCanvas2.sharedBuffer.delete(0, GameCanvas2.sharedBuffer.length());
            GameCanvas2.sharedText = null;
            if (spriteId != 0) {
                GameCanvas2.sharedBuffer.append("/sprite/l");
                GameCanvas2.sharedBuffer.append(Integer.toString(spriteId));
                GameCanvas2.sharedBuffer.append(".bin");
                GameCanvas2.sharedText = GameCanvas2.sharedBuffer.toString();
                sprites[roster.characters[ch].characterId] = GameCanvas.loadImage(GameCanvas2.sharedText);
            } else {
                GameCanvas2.sharedBuffer.append("/sprite/l");
                GameCanvas2.sharedBuffer.append(Integer.toString(roster.characters[ch].characterId));
                GameCanvas2.sharedBuffer.append(".bin");
                GameCanvas2.sharedText = GameCanvas2.sharedBuffer.toString();
                sprites[roster.characters[ch].characterId] = GameCanvas.loadImage(GameCanvas2.sharedText);
            }

            // Load transformation sprites
            for (int l = 0; l < 8; l++) {
                // Form ids are 100 + characterId * 8 + cell, so characterId 1, cell 2 gives 110
                // and loads /sprite/l110.bin; the sprite is loaded when that form is current or
                // its inventory count is positive.
                if ((spriteId != 0 && spriteId == 100 + ((roster.characters[ch].characterId) << 3) + l)
                        || roster.inventory[100 + ((roster.characters[ch].characterId) << 3) + l] > 0) {
                    GameCanvas2.sharedBuffer.delete(0, GameCanvas2.sharedBuffer.length());
                    GameCanvas2.sharedText = null;
                    GameCanvas2.sharedBuffer.append("/sprite/l");
                    GameCanvas2.sharedBuffer.append(Integer.toString(100 + ((roster.characters[ch].characterId) << 3) + l));
                    GameCanvas2.sharedBuffer.append(".bin");
                    GameCanvas2.sharedText = GameCanvas2.sharedBuffer.toString();

                    formSprites[ch][l] = GameCanvas.loadImage(GameCanvas2.sharedText);
                }
            }
        }
        // Each image is taken out of its animation set before Animation.releaseAll, so the Image
        // references stay valid for painting after the sets are released.
        Animation.load("sysatt", null, false, (byte) 0);
        statIcons = new Image[4];
        statIcons[0] = Animation.find("atthp", false).getImage();
        statIcons[1] = Animation.find("attmp", false).getImage();
        statIcons[2] = Animation.find("attexp", false).getImage();
        statIcons[3] = Animation.find("attlv", false).getImage();
        Animation.load("equipbg", null, false, (byte) 0);
        equipBackground = Animation.find("equipbg", false).getImage();
        Animation.load("compbg", null, false, (byte) 0);
        background = Animation.find("componentbg", false).getImage();
        Animation.releaseAll();
        // The arrow set is loaded after the release, so these four animations stay loaded for
        // onPaint.
        Animation.load("arrow", null, false, (byte) 0);
        arrowLeft = Animation.find("arrowleft", false);
        arrowRight = Animation.find("arrowright", false);
        arrowUp = Animation.find("arrowup", false);
        arrowDown = Animation.find("arrowdown", false);

        if (tab == 0) {
            rowLimit = 4;
        }

        // The skill text table is read here by key; the skill tab needs it to build its rows and
        // descriptions.
        try {
            textTable = new ResourceReader("/s.dat");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called with position 0 while selectedIndex is still 0, so the sprite reload and the
        // skill count both refer to the same character.
        selectCharacter((byte) 0);
    }

    /**
     * Maps an equipped item type to a 16x16 icon by range: 11-44 use four frames of the first
     * sheet, 45-74 five frames of the second. For example, 50 falls in 45-53 and returns the
     * second sheet's frame 0, and any type outside 11-74 gets the first sheet's frame 0.
     */
    private Image iconFor(byte s) {
        // Both sheets are split on first use only; release sets them back to null, and the next
        // call after that reloads them.
        if (iconsA == null) {
            iconsA = GameCanvas.splitImage("/i1.png", 16, 16);
            iconsB = GameCanvas.splitImage("/i3.png", 16, 16);
        }
        if (s >= 11 && s <= 19) {
            return iconsA[0];
        }
        if (s >= 20 && s <= 27) {
            return iconsA[1];
        }
        if (s >= 28 && s <= 35) {
            return iconsA[2];
        }
        if (s >= 36 && s <= 44) {
            return iconsA[3];
        }
        if (s >= 45 && s <= 53) {
            return iconsB[0];
        }
        if (s >= 54 && s <= 62) {
            return iconsB[1];
        }
        if (s >= 63 && s <= 66) {
            return iconsB[2];
        }
        if (s >= 67 && s <= 70) {
            return iconsB[3];
        }
        if (s >= 71 && s <= 74) {
            return iconsB[4];
        }
        return iconsA[0];
    }

    /**
     * Reloads the chosen character's main sprite from equipment byte 5 in the same way the
     * constructor does, then counts that character's listed skills. The count reads selectedIndex
     * rather than index, so every caller sets selectedIndex to the same value first.
     */
    private void selectCharacter(byte index) {
        spriteId = roster.equipment[roster.characters[index].characterId * 6 + 5];
        GameCanvas2.sharedBuffer.delete(0, GameCanvas2.sharedBuffer.length());
        GameCanvas2.sharedText = null;
        if (spriteId != 0) {
            GameCanvas2.sharedBuffer.append("/sprite/l");
            GameCanvas2.sharedBuffer.append(Integer.toString(spriteId));
            GameCanvas2.sharedBuffer.append(".bin");
            GameCanvas2.sharedText = GameCanvas2.sharedBuffer.toString();
            sprites[roster.characters[index].characterId] = GameCanvas.loadImage(GameCanvas2.sharedText);
        } else {
            GameCanvas2.sharedBuffer.append("/sprite/l");
            GameCanvas2.sharedBuffer.append(Integer.toString(roster.characters[index].characterId));
            GameCanvas2.sharedBuffer.append(".bin");
            GameCanvas2.sharedText = GameCanvas2.sharedBuffer.toString();
            sprites[roster.characters[index].characterId] = GameCanvas.loadImage(GameCanvas2.sharedText);
        }
        // Only skill values above 1 are counted, the same test onPaint uses to list a skill, so
        // subCount equals the number of skill rows drawn.
        subCount = 0;
        for (int sk = 0; sk < roster.characters[selectedIndex].skills.length; sk++) {
            if (roster.characters[selectedIndex].skills[sk] > 1) {
                subCount++;
            }
        }
    }

    /**
     * Acts only when the cursor is inside the tab content (cursorRow above 1). On the form tab it
     * switches to the cell's form; on the equipment tab it offers unequip or opens the item
     * picker; on the skill tab it shows the description captured by the last paint. The attribute
     * tab has no action.
     */
    public final void onConfirm() {
        if (cursorRow > 1 && (tab == 0 || tab == 2)) {
            if (tab == 0) {
                // Slot 5 of the character's equipment is the current form; comparing its type id
                // with the cell's form id (100 + characterId * 8 + cursorCol) detects a choice of
                // the form already in use.
                transformTarget = roster.getEquipment(roster.characters[selectedIndex].characterId, 5);
                if (transformTarget != null
                        && transformTarget.typeId == 100 + ((roster.characters[selectedIndex].characterId) << 3) + cursorCol) {
                    Dialog.show(DataHeader.characterNames[roster.characters[selectedIndex].characterId] + "已是【 " + transformTarget.name + "】形态！", 3, (byte) 0, (byte) 1,
                            (byte) 0, canvas, true, MenuScreen.designWidth, MenuScreen.designHeight);
                } else {
                    // A positive inventory count for the form id is what marks the form as
                    // obtained; the same test decides in the constructor whether the cell gets a
                    // sprite.
                    if (roster.inventory[100 + ((roster.characters[selectedIndex].characterId) << 3) + cursorCol] > 0) {
                        if (roster.inventory[100 + ((roster.characters[selectedIndex].characterId) << 3) + cursorCol] > 0) {
                            transformTarget = FormDefinition.get(
                                    (byte) (100 + ((roster.characters[selectedIndex].characterId) << 3) + cursorCol));

                            // After changeForm the main sprite is reloaded from the new type id,
                            // so the header picture matches at once instead of waiting for
                            // selectCharacter.
                            roster.changeForm(roster.characters[selectedIndex].characterId,
                                    transformTarget.typeId);

                            Dialog.show("恭喜您，成功转换  【" + transformTarget.name + "】 形态！", 3, (byte) 0, (byte) 1,
                                    (byte) 0, canvas, true, MenuScreen.designWidth, MenuScreen.designHeight);

                            sprites[roster.characters[selectedIndex].characterId] = GameCanvas.loadImage(
                                    "/sprite/l" + transformTarget.typeId + ".bin");
                        }
                    } else {
                        Dialog.show("对不起，暂时没有该形态任何信息！", 3, (byte) 0, (byte) 1,
                                (byte) 0, canvas, true, MenuScreen.designWidth, MenuScreen.designHeight);
                    }
                }
            } else if (tab == 2) {
                // An empty slot keeps selection at 0, which skips the menu and goes straight to
                // the item picker below.
                byte selection = 0;
                if (slotValues[cursorIndex] > 0) {
                    // The menu has two entries with ids 0 and 1 taken from menuItems; id 1
                    // unequips, while id 0 opens the item picker.
                    byte[] itemIds = {0, 1};

                    MenuScreen menu = new MenuScreen(
                            (width >> 1) + (width >> 2),
                            4,
                            null,
                            menuItems,
                            null,
                            itemIds, canvas, null, null);
                    menu.setSoftKeys((byte) 0, (byte) 1);
                    // runMenu blocks until the menu finishes and returns the chosen id.
                    selection = MenuScreen.runMenu(true, menu, canvas);
                }
                if (selection != 0) {
                    if (selection == 1) {
                        // Screen slots map to equipment bytes in the same order onKey uses to fill
                        // slotValues: slot 0 to byte 3, 1 to 2, 2 to 0, 3 to 1.
                        if (cursorIndex == 0) {
                            roster.unequip(roster.characters[selectedIndex].characterId, (byte) 3);
                        } else if (cursorIndex == 1) {
                            roster.unequip(roster.characters[selectedIndex].characterId, (byte) 2);
                        } else if (cursorIndex == 2) {
                            roster.unequip(roster.characters[selectedIndex].characterId, (byte) 0);
                        } else if (cursorIndex == 3) {
                            roster.unequip(roster.characters[selectedIndex].characterId, (byte) 1);
                        }
                    }
                } else {
                    // The picker is given cursorIndex + 5 and this panel as its listener; its
                    // result comes back in onItemSelected, onCancel or onDismiss.
                    subPanel = new ItemMenu(
                            roster, canvas, width, height, (byte) (cursorIndex + 5));
                    subPanel.setListener(this);
                    subPanel.setSoftKeys((byte) 0, (byte) 1);
                    canvas.pushWidget(subPanel);
                }
            }
        } else if (tab == 3) {
            if (cursorRow > 1) {
                // selectedValue is written by onPaint when a skill row is highlighted, so this
                // relies on a paint having run after the last cursor move.
                if (selectedValue != 0) {
                    Dialog.show(description.toString(), 4, (byte) 0, (byte) 1,
                            (byte) 0, canvas, true, MenuScreen.designWidth, MenuScreen.designHeight);
                }
            }
        }
    }

    /**
     * Called by the item picker when an item is chosen. If equipItem rejects the item, the picker
     * stays open so another choice can be made; otherwise the picker is popped and the left and
     * right arrow handles are fetched again.
     */
    public final void onItemSelected(Widget child) {
        if (child == subPanel) {
            if (!roster.equipItem(selectedIndex, subPanel.getSelectedItemId())) {
                return;
            }
            subPanel = null;
            canvas.popWidget();
            // The arrow set is loaded again before the handles are looked up, so the handles point
            // at a loaded set when this panel paints next.
            Animation.load("arrow", null, false, (byte) 0);
            arrowLeft = Animation.find("arrowleft", false);
            arrowRight = Animation.find("arrowright", false);
        }
    }

    /**
     * Closes the item picker without equipping and restores all four arrow handles before this
     * panel paints again.
     */
    public final void onCancel(Widget child) {
        if (child == subPanel) {
            subPanel = null;
            canvas.popWidget();
            Animation.load("arrow", null, false, (byte) 0);
            arrowLeft = Animation.find("arrowleft", false);
            arrowRight = Animation.find("arrowright", false);
            arrowUp = Animation.find("arrowup", false);
            arrowDown = Animation.find("arrowdown", false);
        }
    }

    /**
     * Dismissal is handled exactly like a selection, including the equipItem check.
     */
    public final void onDismiss(Widget child) {
        onItemSelected(child);
    }

    /**
     * Pointer input is not handled here; returning false leaves it to other handlers.
     */
    public final boolean onPointer(int x, int y) {
        return false;
    }

    /**
     * Drops every image, string and helper reference and releases all loaded animation sets; the
     * panel must not be painted or keyed afterwards.
     */
    public final void release() {
        tabTitles = null;
        slotLabels = null;
        sprites = null;
        formSprites = null;
        arrowLeft = null;
        arrowRight = null;
        transformTarget = null;
        slotValues = null;
        statIcons = null;
        equipBackground = null;
        subPanel = null;
        iconsA = null;
        iconsB = null;
        textTable = null;
        textBuffer = null;
        menuItems[0] = null;
        menuItems[1] = null;
        menuItems = null;
        attackLabel = null;
        strengthLabel = null;
        defenseLabel = null;
        intellectLabel = null;
        speedLabel = null;
        constitutionLabel = null;
        ridingLabel = null;
        unknownLabel = null;
        Animation.releaseAll();
    }

    /**
     * Handles one key: 1 up, 2 down, 4 left, 8 right. Before reading the key it advances the blink
     * counter and refreshes slotValues, so the equipment tab reflects changes made by the picker
     * or by unequipping.
     */
    public final void onKey(int key) {

        if (++blinkTick > 16) {
            blinkTick = 0;
        }

        // Display slots 0-3 read equipment bytes 3, 2, 0 and 1 of the selected character, matching
        // the order used for unequip in onConfirm.
        slotValues[0] = roster.equipment[
                (roster.characters[selectedIndex].characterId) * 6 + 3];
        slotValues[1] = roster.equipment[
                (roster.characters[selectedIndex].characterId) * 6 + 2];
        slotValues[2] = roster.equipment[
                (roster.characters[selectedIndex].characterId) * 6 + 0];
        slotValues[3] = roster.equipment[
                (roster.characters[selectedIndex].characterId) * 6 + 1];

        // A repeated key reported by checkRepeat is ignored after the blink and slot refresh have
        // already run.
        if (checkRepeat(key)) {
            return;
        }

        if (key == 1) { // up
            // Grid cells are numbered row-major, so moving from the second grid row back to the
            // first subtracts 4 form cells or 2 equipment slots; for example, form cell 6 becomes
            // 2.
            if (cursorRow == 3) {
                if (tab == 0) {
                    cursorCol -= 4;
                }
                if (tab == 2) {
                    cursorIndex -= 2;
                }
            }

            // On the skill tab with a highlighted row this general step is skipped; the
            // skill-specific block below lowers cursorRow and subIndex together.
            if (cursorRow > 0) {
                if (subIndex == 0) {
                    cursorRow--;
                }
            }

            // Arriving on the tab bar resets both grid cursors, so entering a grid again starts at
            // its first cell.
            if (cursorRow == 1) {
                cursorCol = 0;
                cursorIndex = 0;
            }

            if (tab == 3 && subIndex > 0) {
                if (cursorRow > 1) {
                    cursorRow--;
                    subIndex--;
                    return;
                }
            }
        } else if (key == 2) { // down
            // Moving from the first grid row to the second adds the row length: 4 for the form
            // grid (cell 1 becomes 5), 2 for the equipment grid.
            if (cursorRow == 2) {
                if (tab == 0) {
                    cursorCol += 4;
                }
                if (tab == 2) {
                    cursorIndex += 2;
                }
            }

            // Row 0 always steps down to the tab bar; other rows step down while below rowLimit -
            // 1, so grid tabs stop at row 3 and the others at row 1.
            if (cursorRow == 0 || cursorRow < (rowLimit - 1)) {
                cursorRow++;
            } else if (cursorRow > 0 && tab == 3 && subIndex < subCount) {

                subIndex++;
                cursorRow++;
                return;

            }
        } else if (key == 4) { // left
            // On the tab bar, left moves to the previous tab and sets how many rows the new tab
            // allows.
            if (cursorRow == 1 && tab > 0) {
                tab--;

                if (tab == 0 || tab == 2) {
                    rowLimit = 4;
                } else {
                    rowLimit = 2;
                }

            }
            // On the character row, left selects the previous roster member and reloads its sprite
            // and skill count.
            if (cursorRow == 0 && selectedIndex > 0) {
                selectedIndex--;
                selectCharacter(selectedIndex);
            }
            // Adding (cursorRow - 2) * 4 keeps the value's remainder mod 4 equal to cursorCol's
            // column within its row, since second-row cells are already 4-7. For example, cell 5
            // on row 3 gives 9 % 4 = 1, so it moves left to 4, while cell 4 gives 8 % 4 = 0 and
            // stays. The cursorRow > 1 test keeps this away from the character row and tab bar.
            if ((cursorCol + ((cursorRow - 2) << 2)) % 4 != 0 && cursorRow > 1 && tab == 0) {
                cursorCol--;
            }
            // Same column test for the two-wide equipment grid: only a slot in the right column (1
            // or 3) moves left.
            if ((cursorIndex + ((cursorRow - 2) << 1)) % 2 != 0 && cursorRow > 1 && tab == 2) {
                cursorIndex--;
                return;
            }
        } else if (key == 8) { // right
            // On the tab bar, right moves to the next tab up to tab 3; the equipment tab gets four
            // rows and the attribute and skill tabs two.
            if (cursorRow == 1 && tab < 3) {
                tab++;
                if (tab == 2) {
                    rowLimit = 4;
                } else {
                    rowLimit = 2;
                }

            }

            // On the character row, right selects the next roster member up to the last one.
            if (cursorRow == 0 && selectedIndex < roster.characterCount - 1) {
                selectedIndex++;
                selectCharacter(selectedIndex);
            }

            // Moves right only when the cell is not already in the last of the four columns.
            if ((cursorCol + ((cursorRow - 2) << 2)) % 4 != 3 && cursorRow > 1 && tab == 0) {
                cursorCol++;
            }

            // Moves right only from the left equipment column (slot 0 or 2).
            if ((cursorIndex + ((cursorRow - 2) << 1)) % 2 != 1 && cursorRow > 1 && tab == 2) {
                cursorIndex++;
            }
        }
    }

    /**
     * Redraws everything on each call in a fixed order: the roster view beneath, the panel
     * background, the header box with name, sprite, level and HP/MP/experience bars, the tab bar,
     * the content box, the active tab's content, the tab highlight and title, and finally the
     * blinking arrows. The clip is reset to the full screen after every clipped cell.
     */
    public final void onPaint(Graphics g) {
        // The roster is rendered first so the panel is painted on top of it.
        roster.render(g);

        // Centres the background image on screen; the vertical centring also subtracts 14 pixels.
        panelX = ((GameCanvas2.screenWidth - background.getWidth()) >> 1);
        panelY = ((GameCanvas2.screenHeight - background.getHeight() - 14) >> 1);
        g.drawImage(background, panelX, panelY, 20);

        // Top of the 70-pixel header box; the tab bar and content box are laid out below it from
        // the same offsets.
        y = MenuScreen.offsetY + posY + gap + 13;

        g.setColor(0xafd079);

        g.fillRect(posX + MenuScreen.offsetX, y, width - 1, 70);
        g.setColor(0xffffff);
        g.setClip(posX + MenuScreen.offsetX, y, 176, 70);
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        g.drawRect(posX + MenuScreen.offsetX + 1, y + 1, width - 2, 69);
        g.setColor(0x4e00);
        g.drawRect(posX + MenuScreen.offsetX, y, width - 1, 70);

        // draw name, attributes
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        // Anchor 0x0011 combines HCENTER (1) and TOP (16), so the name is centred on a point 38
        // pixels inside the box.
        GameCanvas.drawText(
                DataHeader.characterNames[roster.characters[selectedIndex].characterId],
                posX + MenuScreen.offsetX + 38,
                y + 2,
                0x333333,
                0xffffff, 0x0011, g);

        // The portrait comes from sprites by characterId, so a form change that reloads that entry
        // shows up here.
        g.drawImage(sprites[roster.characters[selectedIndex].characterId],
                posX + MenuScreen.offsetX + 22,
                y + 26,
                20);

        // The stat column starts 80 pixels into the header; y then steps down through the level,
        // HP, MP and experience lines.
        x = (posX + MenuScreen.offsetX + 80);
        y += 10;

        g.drawImage(statIcons[3], x + 2, y, 20);
        roster.drawNumber(Integer.toString(
                roster.characters[selectedIndex].level),
                x + statIcons[3].getWidth(),
                y, 0, 0xb);
        y++;

        // The maxima are read once per paint and used both in the text and as divisors for the bar
        // lengths, so each must be non-zero.
        maxHp = roster.characters[selectedIndex].getMaxHp();
        maxMp = roster.characters[selectedIndex].getMaxMp();
        maxExp = roster.characters[selectedIndex].getMaxExp();

        y += 9;
        roster.drawNumber(roster.characters[selectedIndex].hp
                        + "/" + maxHp,
                x + statIcons[0].getWidth() + 2,
                y,
                0,
                0xb);
        y += 9;
        g.drawImage(statIcons[0], x + 2, y - 2, 20);
        // Fill length is barWidth * value / max in integer pixels; for example, HP 50 of 200 gives
        // 70 * 50 * 1000 / 200 / 1000 = 17. The intermediate product is 70000 times the current
        // value, which fits in an int for values up to 30678.
        drawBox(x + statIcons[0].getWidth() + 4, y, barWidth, barHeight,
                barWidth * roster.characters[selectedIndex].hp * 1000 / maxHp / 1000,
                0xffac02, 0xed1c1c, g);
        y += 6;
        roster.drawNumber(roster.characters[selectedIndex].mp
                + "/" + maxMp, x + statIcons[1].getWidth() + 2, y, 0, 0xb);
        y += 9;
        g.drawImage(statIcons[1], x + 2, y - 2, 20);
        drawBox(x + statIcons[1].getWidth() + 4, y, barWidth,
                barHeight,
                barWidth * roster.characters[selectedIndex].mp * 1000 / maxMp / 1000,
                0x65f5f3,
                0x048fe7, g);
        y += 6;
        roster.drawNumber(roster.characters[selectedIndex].exp
                + "/" + maxExp, x + statIcons[2].getWidth() + 2, y, 0, 0xb);
        y += 9;
        g.drawImage(statIcons[2], x + 2, y - 2, 20);
        drawBox(x + statIcons[2].getWidth() + 4, y, barWidth,
                barHeight,
                barWidth * roster.characters[selectedIndex].exp * 1000 / maxExp / 1000,
                0x6aad3d,
                0xf0ff2f,
                g);

        // Tab i starts at 2 + i * 49 pixels from the panel edge (45 wide plus 4 gap), so tab 3
        // starts at 149 and, one pixel wider, ends at 195.
        for (int i = 0; i < 4; i++) {

            x =  posX + MenuScreen.offsetX + 2 + i * (tabWidth + 4);
            if (i == 3) {
                tabWidth += 1;
            }
            y = MenuScreen.offsetY + posY + gap + 12 + 3 + 68 + 4;

            g.setColor(0xc4df9c);
            g.fillRect(x, y, tabWidth, GameCanvas.fontHeight + 2);
            g.setColor(0xffffff);
            g.drawRect(x - 1, y - 1, tabWidth, GameCanvas.fontHeight + 2);
            g.setColor(0x4e00);
            g.drawRect(x - 2, y - 2, tabWidth + 2, GameCanvas.fontHeight + 4);
            GameCanvas.drawText(tabTitles[i], x + 3, y, 0x333333, 0xffffff, 20, g);
            if (i == 3) {
                tabWidth -= 1;
            }
        }

        // The content box is lighter while the cursor is on the character row and darker once it
        // has moved into the tabs.
        if (cursorRow == 0) {
            g.setColor(0xafd079);
        } else if (cursorRow > 0) {
            g.setColor(0x8eb258);
        }
        g.fillRect(posX + MenuScreen.offsetX,
                MenuScreen.offsetY + gap + 15 + 70 + GameCanvas.fontHeight + 2,
                width - 1, height - gap - 15 - 70 - GameCanvas.fontHeight - 2);
        g.setColor(0xffffff);
        g.drawRect(posX + MenuScreen.offsetX + 1,
                MenuScreen.offsetY + gap + 15 + 71 + GameCanvas.fontHeight + 2,
                width - 2, height - gap - 15 - 71 - GameCanvas.fontHeight - 2);
        g.setColor(0x4e00);
        g.drawRect(posX + MenuScreen.offsetX,
                MenuScreen.offsetY + gap + 15 + 70 + GameCanvas.fontHeight + 2,
                width - 1, height - gap - 15 - 70 - GameCanvas.fontHeight - 2);

        // Centres the decorative background image inside the content box.
        g.drawImage(equipBackground,
                posX + MenuScreen.offsetX + ((width - equipBackground.getWidth()) >> 1),
                MenuScreen.offsetY + gap + 15 + 70 + GameCanvas.fontHeight + 2
                        + ((height - gap - 15 - 70 - GameCanvas.fontHeight - 2 - equipBackground.getHeight()) >> 1), 20);

        // draw tab contents
        if (tab == 0) {
            // Draws the eight form cells as two rows of four on a 40-pixel pitch; cell (row, col)
            // is index row * 4 + col, the same numbering as cursorCol.
            for (byte row = 0; row < 2; row++) {
                for (byte col = 0; col < 4; col++) {
                    // Cells with a loaded sprite get a light fill, and unavailable forms get grey.
                    if (formSprites[selectedIndex][(row << 2) + col] != null) {
                        g.setColor(0xc4df9c);
                    } else {
                        g.setColor(0x666666);
                    }
                    g.fillRect(
                            posX + MenuScreen.offsetX + 8 + 4 + col * 40,
                            MenuScreen.offsetY + gap + 12 + 15 + 70 + GameCanvas.fontHeight + 2 + row * 40,
                            34,
                            34);
                    g.setColor(0xffffff);
                    g.drawRect(
                            posX + MenuScreen.offsetX + 8 + 3 + col * 40,
                            MenuScreen.offsetY + gap + 12 + 15 + 69 + GameCanvas.fontHeight + 2 + row * 40,
                            34,
                            34);
                    g.setColor(0x4e00);
                    g.drawRect(
                            posX + MenuScreen.offsetX + 8 + 2 + col * 40,
                            MenuScreen.offsetY + gap + 12 + 15 + 68 + GameCanvas.fontHeight + 2 + row * 40,
                            36,
                            36);

                    // The clip limits each form sprite to the 32x32 inside of its cell so larger
                    // images do not spill over the frame.
                    g.setClip(
                            posX + MenuScreen.offsetX + 8 + 4 + col * 40,
                            MenuScreen.offsetY + gap + 12 + 15 + 70 + GameCanvas.fontHeight + 2 + row * 40,
                            32,
                            32);

                    if (formSprites[selectedIndex][(row << 2) + col] != null) {
                        g.drawImage(
                                formSprites[selectedIndex][(row << 2) + col],
                                posX + MenuScreen.offsetX + 8 + 4 + col * 40,
                                MenuScreen.offsetY + gap + 12 + 15 + 70 + GameCanvas.fontHeight + 2 + row * 40,
                                20);
                    } else {
                        GameCanvas.drawText(
                                unknownLabel,
                                posX + MenuScreen.offsetX + 8 + 4 + col * 40 + 18,
                                MenuScreen.offsetY + gap + 12 + 15 + 70 + GameCanvas.fontHeight + 2 + row * 40 + ((36 - GameCanvas.fontHeight) >> 1),
                                0xf8e700,
                                0x9f4826,
                                0x0011,
                                g);
                    }

                    g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                }
            }

            // The selection corners are drawn only while the cursor is inside the grid and during
            // the visible half of the blink cycle; column and row come from cursorCol % 4 and
            // cursorCol / 4.
            if (cursorRow > 1) {
                if (blinkTick < 8) {
                    this.drawCorners(
                            posX + MenuScreen.offsetX + 8 + 2 + ((cursorCol % 4) * 40),
                            MenuScreen.offsetY + gap + 10 + 15 + 70 + GameCanvas.fontHeight + 2 + ((cursorCol / 4) * 40),
                            posX + MenuScreen.offsetX + 8 + 2 + ((cursorCol % 4) * 40) + 36,
                            MenuScreen.offsetY + gap + 10 + 15 + 70 + GameCanvas.fontHeight + 2 + ((cursorCol / 4) * 40) + 36,
                            0xff00ff,
                            g);
                    g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                }
            }
        } else if (tab == 1) {
            // Small fonts get a wider gap between attribute lines, so the three lines fill roughly
            // the same height whatever the font.
            lineGap = GameCanvas.fontHeight > 10 ? 3 : 6;
            // Attributes are drawn in two columns, the second starting at half the panel width,
            // and each value follows its label by 6 pixels.
            x = (posX + MenuScreen.offsetX + margin);
            y = MenuScreen.offsetY + gap + gap + 15 + 70 + GameCanvas.fontHeight + 2;
            drawOutlinedText(attackLabel, x, y, 0xffffff, 0x6d2a21, 20, g);
            drawOutlinedText(
                    Integer.toString(roster.characters[selectedIndex].getAttack()),
                    x + GameCanvas.stringWidth(attackLabel) + 6,
                    y,
                    0xf8e700,
                    0x6d2a21,
                    0x0014, g);
            drawOutlinedText(strengthLabel,
                    x + (width >> 1),
                    y,
                    0xffffff,
                    0x6d2a21,
                    0x0014, g);
            drawOutlinedText(
                    Integer.toString(roster.characters[selectedIndex].getStrength()),
                    x + (width >> 1) + GameCanvas.stringWidth(strengthLabel) + 6,
                    y,
                    0xf8e700,
                    0x6d2a21,
                    0x0014, g);

            y += GameCanvas.fontHeight + 2 + lineGap;
            drawOutlinedText(defenseLabel, x, y, 0xffffff, 0x6d2a21, 20, g);
            drawOutlinedText(Integer.toString(
                    roster.characters[selectedIndex].getDefense()),
                    x + GameCanvas.stringWidth(defenseLabel) + 6,
                    y, 0xf8e700, 0x6d2a21, 0x0014, g);

            drawOutlinedText(intellectLabel,
                    x + (width >> 1),
                    y,
                    0xffffff,
                    0x6d2a21,
                    0x0014, g);
            drawOutlinedText(
                    Integer.toString(roster.characters[selectedIndex].getIntelligence()),
                    x + (width >> 1) + GameCanvas.stringWidth(intellectLabel) + 6,
                    y,
                    0xf8e700,
                    0x6d2a21,
                    0x0014, g);

            y += GameCanvas.fontHeight + 2 + lineGap;
            drawOutlinedText(speedLabel, x, y, 0xffffff, 0x6d2a21, 20, g);
            drawOutlinedText(Integer.toString(
                    roster.characters[selectedIndex].getSpeed()),
                    x + GameCanvas.stringWidth(speedLabel) + 6,
                    y, 0xf8e700, 0x6d2a21, 0x0014, g);
            drawOutlinedText(constitutionLabel,
                    x + (width >> 1),
                    y,
                    0xffffff,
                    0x6d2a21,
                    0x0014, g);
            drawOutlinedText(
                    Integer.toString(roster.characters[selectedIndex].getConstitution()),
                    x + (width >> 1) + GameCanvas.stringWidth(constitutionLabel) + 6,
                    y,
                    0xf8e700,
                    0x6d2a21,
                    0x0014, g);

        } else if (tab == 2) {
            // The four equipment slots are drawn as a 2x2 grid with an 88-pixel horizontal and
            // 40-pixel vertical pitch; slot (row, col) is index row * 2 + col, matching
            // cursorIndex and slotValues.
            for (byte row = 0; row < 2; row++) {
                for (byte col = 0; col < 2; col++) {
                    g.setColor(0xc4df9c);
                    g.fillRect(
                            posX + MenuScreen.offsetX + 30 + 4 + col * 88,
                            MenuScreen.offsetY + gap + 35 + 70 + GameCanvas.fontHeight + 2 + row * 40,
                            22,
                            22);
                    g.setColor(0xffffff);
                    g.drawRect(
                            posX + MenuScreen.offsetX + 30 + 3 + col * 88,
                            MenuScreen.offsetY + gap + 35 + 69 + GameCanvas.fontHeight + 2 + row * 40,
                            22,
                            22);
                    g.setColor(0x4e00);
                    g.drawRect(
                            posX + MenuScreen.offsetX + 30 + 2 + col * 88,
                            MenuScreen.offsetY + gap + 35 + 68 + GameCanvas.fontHeight + 2 + row * 40,
                            24,
                            24);

                    g.setClip(
                            posX + MenuScreen.offsetX + 30 + 2 + col * 88,
                            MenuScreen.offsetY + gap + 35 + 70 + GameCanvas.fontHeight + 2 + row * 40,
                            22,
                            22);

                    // A positive item type shows its icon from iconFor; an empty slot shows its
                    // slot label instead.
                    if (slotValues[(row << 1) + col] > 0) {
                        g.drawImage(
                                iconFor(slotValues[(row << 1) + col]),
                                posX + MenuScreen.offsetX + 30 + 6 + col * 88,
                                MenuScreen.offsetY + gap + 35 + 70 + GameCanvas.fontHeight + 2 + row * 40 + 3,
                                20);
                    } else {
                        GameCanvas.drawText(
                                slotLabels[(row << 1) + col],
                                posX + MenuScreen.offsetX + 30 + 2 + col * 88 + 12,
                                MenuScreen.offsetY + gap + 35 + 70 + GameCanvas.fontHeight + 2 + row * 40 + ((24 - GameCanvas.fontHeight) >> 1),
                                0x9f4826,
                                0xffffff,
                                0x11,
                                g);
                    }

                    g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                }
            }

            // Corners around the selected slot, placed from cursorIndex % 2 and cursorIndex / 2
            // and blinking like the form cursor.
            if (cursorRow > 1) {

                if (blinkTick < 8) {

                    this.drawCorners(
                            posX + MenuScreen.offsetX + 30 + 0 + ((cursorIndex % 2) * 88),
                            MenuScreen.offsetY + gap + 31 + 70 + GameCanvas.fontHeight + 2 + ((cursorIndex / 2) * 40),
                            posX + MenuScreen.offsetX + 30 + 0 + ((cursorIndex % 2) * 88) + 28,
                            MenuScreen.offsetY + gap + 31 + 70 + GameCanvas.fontHeight + 2 + ((cursorIndex / 2) * 40) + 28,
                            0xff00ff
                            , g);
                    g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                }
            }

        } else if (tab == 3) {
            // Each skill with a value above 1 gets one row: table field 0, padding, "MP" and table
            // field 5. Rows are numbered from 1 in draw order, and the row whose number equals
            // subIndex is drawn with swapped colours.
            if (roster.characters[selectedIndex].skills.length > 0) {
                int dy = 0;
                int shown = 0;
                for (int i = 0; i < roster.characters[selectedIndex].skills.length; i++) {
                    if (roster.characters[selectedIndex].skills[i] > 1) {
                        textBuffer.delete(0, textBuffer.length());
                        textBuffer.append(" ");

                        // pad the gap between skill name and MP cost
                        while ((GameCanvas.stringWidth(""
                                + textTable.get("" + roster.characters[selectedIndex].skills[i])[0]
                                + textBuffer
                                + "MP"
                                + textTable.get("" + roster.characters[selectedIndex].skills[i])[5]
                        )) <= 180) {
                            textBuffer.append(" ");
                        }

                        // Painting also stores the highlighted skill's value and its field 1 for
                        // onConfirm; when subIndex is 0 no row matches and the stored values stay
                        // as they were.
                        if (++shown == subIndex) {
                            selectedValue = roster.characters[selectedIndex].skills[i];
                            description = textTable.get("" + roster.characters[selectedIndex].skills[i])[1];
                            GameCanvas.drawText(""
                                    + textTable.get("" + roster.characters[selectedIndex].skills[i])[0]
                                    + textBuffer
                                    + "MP"
                                    + textTable.get("" + roster.characters[selectedIndex].skills[i])[5],
                                    posX + MenuScreen.offsetX, MenuScreen.offsetY + gap + gap + 15 + 70 + GameCanvas.fontHeight + 2 + dy, 0, 0xffffff, 20, g);

                        } else {
                            GameCanvas.drawText(""
                                    + textTable.get("" + roster.characters[selectedIndex].skills[i])[0]
                                    + textBuffer
                                    + "MP"
                                    + textTable.get("" + roster.characters[selectedIndex].skills[i])[5],
                                    posX + MenuScreen.offsetX, MenuScreen.offsetY + gap + gap + 15 + 70 + GameCanvas.fontHeight + 2 + dy, 0xffffff, 0, 20, g);
                        }

                        // Rows are spaced two pixels less than the font height, so the rows
                        // overlap slightly.
                        dy += (GameCanvas.fontHeight - 2);

                    }
                }
            }
        }

        // highlight the current tab
        x = MenuScreen.offsetX + posX + 2 + tab * (tabWidth + 4);
        // Redraws the active tab over the tab bar, with the fourth tab widened by one pixel as in
        // the tab loop; its fill colour shows whether the cursor is on the character row, the tab
        // bar or inside the content.
        if (tab == 3) {
            tabWidth++;
        }
        y = MenuScreen.offsetY + posY + gap + 15 + 72;
        if (cursorRow <= 0) {
            g.setColor(0xafd079);
        } else if (cursorRow == 1) {
            g.setColor(0x8eb258);
        } else if (cursorRow > 1) {
            g.setColor(0xc4df9c);
        }
        g.fillRect(x, y, tabWidth, GameCanvas.fontHeight + 3);
        if (tab == 3) {
            tabWidth--;
        }
        g.setColor(0xffffff);
        g.drawLine(x - 1, y + GameCanvas.fontHeight, x - 1, y + GameCanvas.fontHeight);
        GameCanvas.drawText(tabTitles[tab], x + 3, y, 0xffffff, 0x333333, 20, g);
        // Draws the fixed title label centred horizontally just above the panel.
        GameCanvas.drawText(ridingLabel, (GameCanvas2.screenWidth - GameCanvas.stringWidth(ridingLabel)) >> 1,
                MenuScreen.offsetY - 2, 0x333333, 0xffffff, 20, g);

        // blinking navigation arrows
        if (blinkTick < 8) {
            // On the character row, side arrows appear only where another roster member exists in
            // that direction.
            if (cursorRow == 0) {
                if (selectedIndex != 0) {
                    arrowLeft.draw(MenuScreen.offsetX + 7, MenuScreen.offsetY + posY + gap + 13 + 70, g);
                }
                if (selectedIndex != roster.characterCount - 1) {
                    arrowRight.draw(MenuScreen.offsetX + width - 4, MenuScreen.offsetY + posY + gap + 13 + 70, g);
                }
            }
            // On the tab bar, side arrows appear only where there is a neighbouring tab.
            if (cursorRow == 1) {
                if (tab > 0) {
                    arrowLeft.draw(MenuScreen.offsetX + 7, MenuScreen.offsetY + posY + gap + 13 + 70, g);
                }
                if (tab < 3) {
                    arrowRight.draw(MenuScreen.offsetX + width - 4, MenuScreen.offsetY + posY + gap + 13 + 70, g);
                }
            }
            // Inside a grid, side arrows follow the cursor's column: in the form grid, left is
            // shown after column 0 and right before column 3; in the equipment grid there is one
            // arrow for each of the two columns.
            if ((cursorRow == 2 || cursorRow == 3) && (tab == 0 || tab == 2)) {
                if (tab == 0) {
                    if (cursorCol % 4 > 0) {
                        arrowLeft.draw(MenuScreen.offsetX + 7, MenuScreen.offsetY + posY + gap + 13 + 70, g);
                    }
                    if (cursorCol % 4 < 3) {
                        arrowRight.draw(MenuScreen.offsetX + width - 4, MenuScreen.offsetY + posY + gap + 13 + 70, g);
                    }
                }
                if (tab == 2) {
                    if (cursorIndex % 2 > 0) {
                        arrowLeft.draw(MenuScreen.offsetX + 7, MenuScreen.offsetY + posY + gap + 13 + 70, g);
                    }
                    if (cursorIndex % 2 <= 0) {
                        arrowRight.draw(MenuScreen.offsetX + width - 4, MenuScreen.offsetY + posY + gap + 13 + 70, g);
                    }
                }
            }
            // The up arrow appears whenever the cursor is below the character row.
            if (cursorRow > 0) {
                arrowUp.draw(MenuScreen.offsetX + (width >> 1), MenuScreen.offsetY + posY + gap + 13 + 8, g);
            }
            // The down arrow shows on the attribute tab only from the character row, on the skill
            // tab while cursorRow is below subCount - 1, and on the grid tabs while cursorRow is
            // at most 2.
            if (tab != 0 && tab != 2) {
                if (tab == 1) {
                    if (cursorRow <= 0) {
                        arrowDown.draw(MenuScreen.offsetX + (width >> 1), MenuScreen.offsetY + height, g);
                    }
                } else if (cursorRow < subCount - 1) {
                    arrowDown.draw(MenuScreen.offsetX + (width >> 1), MenuScreen.offsetY + height, g);
                }
            } else if (cursorRow <= 2) {
                arrowDown.draw(MenuScreen.offsetX + (width >> 1), MenuScreen.offsetY + height, g);
            }
        }
    }

    /**
     * Draws the text four times in the outline colour, shifted left, up, right and down-right by
     * one pixel, then once in the main colour on top. Every call uses anchor 20 (TOP | LEFT),
     * whatever value is passed in.
     */
    private static void drawOutlinedText(String text, int x, int y, int color, int outlineColor, int align, Graphics g) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x + 1, y + 1, 20);
        g.setColor(color);
        g.drawString(text, x, y, 20);
    }

    /**
     * Draws a bar: a dark frame three pixels larger than the track, a green track, then a frame
     * and fill sized to fillWidth in the given colours. With fillWidth 0 only a two-pixel-wide
     * frame of the border colour shows, since a zero-width fillRect draws nothing.
     */
    private static void drawBox(int x, int y, int width, int height, int fillWidth, int borderColor, int fillColor, Graphics g) {
        g.setColor(0x3e0d05);
        g.drawRect(x, y - 2, width + 3, height + 3);
        g.setColor(0x95eb20);
        g.fillRect(x + 1, y - 1, width + 2, height + 2);
        g.setColor(borderColor);
        g.drawRect(x + 1, y - 1, fillWidth + 1, height + 1);
        g.setColor(fillColor);
        g.fillRect(x + 2, y, fillWidth, height);
    }
}
