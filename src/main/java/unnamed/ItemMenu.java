/*
 * Shows an inventory screen over the game scene: a strip of category tabs, a 4-row by 6-column
 * icon grid, the held count of the selected item, the gold total and a scrolling description line.
 * setTab fills items through host.collectItems for one or more categories, and fills itemIds from
 * that list. The cursor (page, slot) indexes both lists as (page - 1) * 6 + slot, with page 0
 * meaning the tab strip. onKey moves the cursor and switches tabs, onPaint draws everything and
 * advances the description marquee on each paint, and useSelectedItem opens a member-choice menu
 * and then rebuilds the list. release drops the image, list and text references.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu extends Widget {
    /** 游戏画布引用 */
    private GameCanvas2 host;
    /**
     * Canvas handed to MenuScreen when building and running the member-choice menu in
     * useSelectedItem.
     */
    private GameCanvas renderer;

    /** 菜单图标数组（6个） */
    private Image[] menuIcons = null;

    /** 物品图标图集 */
    private Image[] slotIcons = null;
    /**
     * 16x16 tiles cut from /i1.png; iconFor uses the first four for type ids 11 to 44.
     */
    private Image[] badgeIcons = null;
    /**
     * Tiles from /i2.png; iconFor needs at least 20 of them, since ids 75 to 90 map onto tiles 0
     * to 15 and every unmatched id falls back to tile 19.
     */
    private Image[] typeIcons = null;
    /**
     * Tiles from /i3.png; iconFor uses tiles 0 to 4 for ids 45 to 74.
     */
    private Image[] rankIcons = null;

    /** 当前选中标签页 */
    private byte selectedTab;

    /** 列表区域Y偏移 */
    private byte listTop;

    /** 标签页类型 */
    private byte tabType;

    /** 菜单类别 */
    private byte menuType;

    /** 标签页数量 */
    private byte tabCount = 4;

    /** 默认图标索引 */
    private byte iconIndex;

    /**
     * Top-left corner of the centred background panel, recomputed on every paint from the screen
     * and image sizes.
     */
    private int panelX;
    private int panelY;

    /** 各类标签文字 */
    private String useLabel = "\u4f7f\u7528";
    private String equipLabel = "\u88c5\u5907";
    private String itemsLabel = "\u7269   \u54c1";
    private String sectionTitle;
    private String medicineTitle = "\u3010\u8865\u836f\u3011";
    private String accessoryTitle = "\u3010\u9970\u7269\u3011";
    private String helmetTitle = "\u3010\u5934\u76d4\u3011";
    private String armorTitle = "\u3010\u62a4\u7532\u3011";
    private String weaponTitle = "\u3010\u6b66\u5668\u3011";
    private String treasureTitle = "\u3010\u5b9d\u73e0\u3011";
    private String specialTitle = "\u3010\u7279\u6b8a\u54c1\u3011";
    private String defenseTitle = "\u3010\u9632\u5177\u3011";

    /** 当前标签物品列表 */
    private Vector items = null;

    /** 物品ID数组 */
    private byte[] itemIds = null;

    /** 当前选中物品 */
    private FormDefinition selectedItem = null;

    /** 当前选中行 (0 = 标签切换模式) */
    private byte page = 0;

    /** 当前格子 (0-5) */
    private byte slot = 0;

    /** 行滚动偏移 */
    private byte scrollOffset = 0;

    /** 描述文本 */
    private StringBuffer description = null;

    /** 描述滚动偏移 */
    private int textOffset = 0;

    /** 延迟帧计数 */
    private byte textDelay = 20;

    /** 上一帧时间 */
    private long lastTickTime;

    /** 当前循环格子物品 */
    private FormDefinition cellItem = null;

    /**
     * Opens the full menu with four tabs and list type 0, because tabType still holds its default
     * when setTab runs. A loading failure is only printed, so image fields assigned after the
     * failing step stay null.
     */
    public ItemMenu(GameCanvas2 gc, GameCanvas cv, int w, int h) {
        host = gc;
        renderer = cv;
        setSize(w, h);
        try {
            Animation.load("menuicon", null, false, (byte) 0);
            menuIcons = new Image[6];

            for (int i = 0; i < 6; ++i) {
                // Slot 3 gets menuicon0, slots 0 to 2 get menuicon1 to menuicon3, and slots 4 and
                // 5 keep their own numbers. onPaint uses slots 0 to 3 as tab icons, 4 beside the
                // gold and 5 beside the item count.
                if (i == 3) {
                    menuIcons[i] = Animation.find("menuicon0", false).getImage();
                } else if (i >= 0 && i < 4) {
                    menuIcons[i] = Animation.find("menuicon" + (i + 1), false).getImage();
                } else {
                    menuIcons[i] = Animation.find("menuicon" + i, false).getImage();
                }
            }
            listTop = 50;
            setTab(tabType);
            Animation.load("compbg", null, false, (byte) 0);
            background = Animation.find("componentbg", false).getImage();
            // Each sheet is cut into 16x16 tiles that iconFor picks by item type id.
            slotIcons = GameCanvas.splitImage("/i0.png", 16, 16);
            badgeIcons = GameCanvas.splitImage("/i1.png", 16, 16);
            typeIcons = GameCanvas.splitImage("/i2.png", 16, 16);
            rankIcons = GameCanvas.splitImage("/i3.png", 16, 16);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** 构造函数 - 指定标签类型 */
    public ItemMenu(GameCanvas2 gc, GameCanvas cv, int w, int h, byte tab) {
        // Opens a single-tab variant fixed to one list type. tabCount 1 stops tab switching, and
        // iconIndex picks the repeated tab icon: 3 for types 4 to 6, 1 for types 7 and 8, and 0
        // otherwise.
        host = gc;
        renderer = cv;
        menuType = tab;
        tabCount = 1;
        if (tab == 4) {
            iconIndex = 3;
        } else if (tab == 5) {
            iconIndex = 3;
        } else if (tab == 6) {
            iconIndex = 3;
        } else if (tab == 7) {
            iconIndex = 1;
        } else if (tab == 8) {
            iconIndex = 1;
        } else if (tab == 0) {
            iconIndex = 0;
        }
        setSize(w, h);
        try {
            Animation.load("menuicon", null, false, (byte) 0);
            menuIcons = new Image[6];

            for (int i = 0; i < 6; ++i) {
                if (i == 3) {
                    menuIcons[i] = Animation.find("menuicon0", false).getImage();
                } else if (i >= 0 && i < 4) {
                    menuIcons[i] = Animation.find("menuicon" + (i + 1), false).getImage();
                } else {
                    menuIcons[i] = Animation.find("menuicon" + i, false).getImage();
                }
            }
            listTop = 50;
            setTab(tab);
            Animation.load("compbg", null, false, (byte) 0);
            background = Animation.find("componentbg", false).getImage();
            // Cached animations are released once the background image has been taken; the first
            // constructor does not do this.
            Animation.releaseAll();
            slotIcons = GameCanvas.splitImage("/i0.png", 16, 16);
            badgeIcons = GameCanvas.splitImage("/i1.png", 16, 16);
            typeIcons = GameCanvas.splitImage("/i2.png", 16, 16);
            rankIcons = GameCanvas.splitImage("/i3.png", 16, 16);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** 根据标签类型加载物品列表 */
    private void setTab(byte type) {
        // Maps the list type to host categories: 0 to category 0, 1 to 1 and 2, 2 to 6, 7 and 8, 3
        // to 3, 4 and 5, and types 4 to 8 to the single categories 5, 4, 3, 1 and 2.
        // Multi-category lists pass the growing Vector back into collectItems. Any other type
        // leaves items as it was.
        tabType = type;
        if (tabType == 3) {
            items = host.collectItems((Vector) null, (byte) 3);
            items = host.collectItems(items, (byte) 4);
            items = host.collectItems(items, (byte) 5);
        } else if (tabType != 0 && tabType != 2) {
            if (tabType == 1) {
                items = host.collectItems((Vector) null, (byte) 1);
                items = host.collectItems(items, (byte) 2);
            } else if (tabType == 4) {
                items = host.collectItems((Vector) null, (byte) 5);
            } else if (tabType == 5) {
                items = host.collectItems((Vector) null, (byte) 4);
            } else if (tabType == 6) {
                items = host.collectItems((Vector) null, (byte) 3);
            } else if (tabType == 7) {
                items = host.collectItems((Vector) null, (byte) 1);
            } else if (tabType == 8) {
                items = host.collectItems((Vector) null, (byte) 2);
            }
        } else if (tabType == 2) {
            items = host.collectItems((Vector) null, (byte) 6);
            items = host.collectItems(items, (byte) 7);
            items = host.collectItems(items, (byte) 8);
        } else {
            items = host.collectItems((Vector) null, (byte) 0);
        }

        // Re-selects the item under the cursor so a refreshed list after use keeps the description
        // in step; in tab mode or when the cursor is past the list end nothing stays selected.
        if (items != null) {
            // Example: page 2, slot 3 selects entry (2 - 1) * 6 + 3 = 9, which requires at least
            // 10 items.
            itemIds = GameCanvas2.collectIds(items);
            if (itemIds != null && items.size() > (page - 1) * 6 + slot && page > 0) {
                selectItem(itemIds[(page - 1) * 6 + slot]);
            } else {
                selectedItem = null;
                description = null;
            }
        }
    }

    /** 触屏事件：不处理 */
    public final boolean onPointer(int px, int py) {
        // Always reports the touch as unhandled.
        return false;
    }

    /**
     * Drops references to images, list data and label text; the background image and the host and
     * renderer references are kept.
     */
    public final void release() {
        menuIcons = null;
        description = null;
        items = null;
        itemIds = null;
        selectedItem = null;
        cellItem = null;
        badgeIcons = null;
        typeIcons = null;
        rankIcons = null;
        slotIcons = null;
        useLabel = null;
        equipLabel = null;
        itemsLabel = null;
        sectionTitle = null;
        medicineTitle = null;
        accessoryTitle = null;
        helmetTitle = null;
        armorTitle = null;
        weaponTitle = null;
        treasureTitle = null;
        specialTitle = null;
        defenseTitle = null;
    }

    /** 选中物品 @param itemId 物品ID */
    private void selectItem(byte itemId) {
        // The selection stays only when the cursor is on a list row inside the list; the passed id
        // is then looked up through FormDefinition.get.
        if (items != null) {
            if (items.size() > (page - 1) * 6 + slot && page > 0) {
                selectedItem = FormDefinition.get(itemId);
            } else {
                selectedItem = null;
                description = null;
            }
        } else {
            selectedItem = null;
            description = null;
        }
        if (selectedItem != null) {
            // A new description restarts the marquee two character widths in, with the full start
            // delay.
            description = new StringBuffer("\u3010" + selectedItem.name + "\u3011\u8bf4\u660e\uff1a" + selectedItem.description);
            textOffset = GameCanvas.charWidth << 1;
            textDelay = 20;
            return;
        }
        description = null;
    }

    /**
     * Returns 0 when nothing is selected.
     */
    public final byte getSelectedItemId() {
        if (selectedItem != null) {
            return selectedItem.typeId;
        }
        return 0;
    }

    /** 使用选中物品 */
    final void useSelectedItem() {
        // List type 2 never offers use; every other type needs a non-empty list and a selection.
        if (tabType == 2) {
            return;
        }
        if (items == null || items.size() == 0 || selectedItem == null) {
            return;
        }
        // The first characterCount entries of the returned name array are overwritten below, so it
        // must have at least that many slots.
        String[] opts = host.getMemberNames();
        byte[] keys = host.getMemberKeys();
        // Category 0 labels each member's character name with the use text, and categories 1 to 4
        // label it with the equip text. Category 5 appends the use text to the existing member
        // names, and any other category opens no menu.
        if (selectedItem.category == 0) {
            for (int i = 0; i < host.characterCount; ++i) {
                opts[i] = DataHeader.characterNames[host.characters[i].characterId] + useLabel;
            }
        } else if (selectedItem.category == 1 || selectedItem.category == 2 || selectedItem.category == 3 || selectedItem.category == 4) {
            for (int i = 0; i < host.characterCount; ++i) {
                opts[i] = DataHeader.characterNames[host.characters[i].characterId] + equipLabel;
            }
        } else if (selectedItem.category == 5) {
            for (int i = 0; i < host.characterCount; ++i) {
                opts[i] = opts[i] + useLabel;
            }
        } else {
            return;
        }
        // The menu sits at half the widget width.
        MenuScreen menu = new MenuScreen(width >> 1, 3, null, opts, null, keys, renderer, null, null);
        menu.setSoftKeys((byte) 0, (byte) 1);
        byte sel;
        // A result of -1 applies nothing; any other value is passed through host.getMember to
        // useItem.
        if ((sel = MenuScreen.runMenu(true, menu, renderer)) != -1) {
            host.useItem(host.getMember(sel), selectedItem.typeId);
        }
        // The list is rebuilt even after a cancelled menu, so the grid matches what the host holds
        // after useItem.
        setTab(tabType);
        return;
    }

    /** 键盘事件 */
    public final void onKey(int key) {
        // Values 1, 2, 4 and 8 move the cursor up, down, left and right. Any key that checkRepeat
        // flags, and the 3 and 9 keys, are ignored.
        if (checkRepeat(key)) {
        } else {
            if (key == GameCanvas.KEY_NUM3 || key == GameCanvas.KEY_NUM9) {
                // 3 和 9 键不处理
            } else if (key == 1) {
                // 上：上移一行
                if (page > 0 && page <= 6) {
                    // page runs from 0, the tab strip, to 6, the last of six list rows. Returning
                    // to 0 resets the column and clears the selection.
                    page--;
                    if (page == 0) {
                        slot = 0;
                        description = null;
                        selectedItem = null;
                    }
                    if (items != null) {
                        if (itemIds != null) {
                            if (items.size() > (page - 1) * 6 + slot && page > 0) {
                                selectItem(itemIds[(page - 1) * 6 + slot]);
                            } else {
                                selectedItem = null;
                                description = null;
                            }
                        } else {
                            selectedItem = null;
                            description = null;
                        }
                    } else {
                        selectedItem = null;
                        description = null;
                    }
                }
                // scrollOffset keeps the highlighted row among the 4 drawn ones. Moving up from
                // page 6 with offset 2, pages 5 to 3 show on grid rows 2 to 0. Page 2 then sets
                // offset 1 and page 1 sets 0, so the highlight stays on grid row 0.
                if (page == 2 && scrollOffset != 0) {
                    scrollOffset = 1;
                }
                if (page == 1) {
                    scrollOffset = 0;
                }
            } else if (key == 2) {
                // 下：下移一行
                if (page >= 0 && page < 6) {
                    page++;
                    if (items != null) {
                        if (itemIds != null) {
                            if (items.size() > (page - 1) * 6 + slot && page > 0) {
                                selectItem(itemIds[(page - 1) * 6 + slot]);
                            } else {
                                selectedItem = null;
                                description = null;
                            }
                        } else {
                            selectedItem = null;
                            description = null;
                        }
                    } else {
                        selectedItem = null;
                        description = null;
                    }
                }
                // Moving down, pages 1 to 4 fill grid rows 0 to 3 with offset 0. Page 5 sets
                // offset 1 and page 6 sets 2, keeping the highlight on grid row 3. Offset 2 is
                // left alone when page 5 is reached with it already set, as after moving up from
                // page 6 and back.
                if (page == 5 && scrollOffset != 2) {
                    scrollOffset = 1;
                }
                if (page == 6) {
                    scrollOffset = 2;
                }
            } else if (key == 4) {
                // 左：切换标签或左移格子
                if (page == 0) {
                    // In the tab strip, left clears the selection, resets the column, moves to the
                    // previous tab and reloads the list, using the tab index as the list type.
                    slot = 0;
                    description = null;
                    selectedItem = null;
                    if (selectedTab > 0) {
                        selectedTab--;
                        setTab(selectedTab);
                    }
                } else if (slot > 0 && slot <= 5) {
                    // Inside a row, slot stays within columns 0 to 5. The item under the new cell
                    // is selected, or the selection is cleared when the cell is past the list end.
                    slot--;
                    if (items != null) {
                        if (itemIds != null) {
                            if (items.size() > (page - 1) * 6 + slot && page > 0) {
                                selectItem(itemIds[(page - 1) * 6 + slot]);
                            } else {
                                selectedItem = null;
                                description = null;
                            }
                        } else {
                            selectedItem = null;
                            description = null;
                        }
                    } else {
                        selectedItem = null;
                        description = null;
                    }
                }
            } else if (key == 8) {
                // 右：切换标签或右移格子
                if (page == 0) {
                    slot = 0;
                    description = null;
                    selectedItem = null;
                    // tabCount sets the right edge: 4 in the full menu, and 1 in the single-tab
                    // variant, where switching never happens.
                    if (selectedTab < tabCount - 1) {
                        selectedTab++;
                        if (selectedTab == 2) {
                            setTab((byte) 2);
                        } else {
                            setTab(selectedTab);
                        }
                    }
                } else if (slot >= 0 && slot < 5) {
                    slot++;
                    if (items != null) {
                        if (itemIds != null) {
                            if (items.size() > (page - 1) * 6 + slot && page > 0) {
                                selectItem(itemIds[(page - 1) * 6 + slot]);
                            } else {
                                selectedItem = null;
                                description = null;
                            }
                        } else {
                            selectedItem = null;
                            description = null;
                        }
                    } else {
                        selectedItem = null;
                        description = null;
                    }
                }
            }
        }
    }

    /** 根据物品类型获取图标 */
    private Image iconFor(byte typeId) {
        // Picks a 16x16 tile by type id range: 1 to 10 use slot tiles 0 to 9, 11 to 44 badge tiles
        // 0 to 3, 45 to 74 rank tiles 0 to 4, and 75 to 98 type tiles 0 to 18. For example, id 80
        // gives typeIcons[5]. Every other id, including 0, negatives, 99 and 100, gets
        // typeIcons[19].
        if (typeId > 0 && typeId <= 10) {
            return slotIcons[typeId - 1];
        } else if (typeId >= 11 && typeId <= 19) {
            return badgeIcons[0];
        } else if (typeId >= 20 && typeId <= 27) {
            return badgeIcons[1];
        } else if (typeId >= 28 && typeId <= 35) {
            return badgeIcons[2];
        } else if (typeId >= 36 && typeId <= 44) {
            return badgeIcons[3];
        } else if (typeId >= 45 && typeId <= 53) {
            return rankIcons[0];
        } else if (typeId >= 54 && typeId <= 62) {
            return rankIcons[1];
        } else if (typeId >= 63 && typeId <= 66) {
            return rankIcons[2];
        } else if (typeId >= 67 && typeId <= 70) {
            return rankIcons[3];
        } else if (typeId >= 71 && typeId <= 74) {
            return rankIcons[4];
        } else if (typeId >= 75 && typeId <= 90) {
            return typeIcons[typeId - 75];
        } else if (typeId >= 91 && typeId <= 93) {
            return typeIcons[16];
        } else if (typeId >= 94 && typeId <= 96) {
            return typeIcons[17];
        } else if (typeId >= 97 && typeId <= 98) {
            return typeIcons[18];
        } else if (typeId == 100) {
            return typeIcons[19];
        }
        return typeIcons[19];
    }

    /** 绘制方法 */
    public final void onPaint(Graphics g) {
        // The game scene is drawn first so the panel overlays it. The panel is centred within a
        // height 14 pixels shorter than the screen. Anchor 20 is Graphics.TOP | Graphics.LEFT,
        // used for every image here.
        host.render(g);
        panelX = (GameCanvas2.screenWidth - background.getWidth()) >> 1;
        panelY = (GameCanvas2.screenHeight - background.getHeight() - 14) >> 1;
        g.drawImage(background, panelX, panelY, 20);

        // 绘制标签图标
        if (menuType == 0) {
            // Tab frames sit 34 pixels apart, each a 30x30 fill with two outlines. The full menu
            // shows one icon per tab, while the single-tab variant repeats iconIndex.
            for (int i = 0; i < tabCount; ++i) {
                int iconX = MenuScreen.offsetX + posX + 2 + i * 34;
                int iconY = MenuScreen.offsetY + posY + gap + 15;
                g.setColor(12902300);
                g.fillRect(iconX, iconY, 30, 30);
                g.setColor(16777215);
                g.drawRect(iconX - 1, iconY - 1, 30, 30);
                g.setColor(19968);
                g.drawRect(iconX - 2, iconY - 2, 32, 32);
                g.drawImage(menuIcons[i], iconX + ((30 - menuIcons[i].getWidth()) >> 1) + 1, iconY + 3, 20);
            }
        } else {
            for (int i = 0; i < tabCount; ++i) {
                int iconX = MenuScreen.offsetX + posX + 2 + i * 34;
                int iconY = MenuScreen.offsetY + posY + gap + 15;
                g.setColor(12902300);
                g.fillRect(iconX, iconY, 30, 30);
                g.setColor(16777215);
                g.drawRect(iconX - 1, iconY - 1, 30, 30);
                g.setColor(19968);
                g.drawRect(iconX - 2, iconY - 2, 32, 32);
                g.drawImage(menuIcons[iconIndex], iconX + ((30 - menuIcons[iconIndex].getWidth()) >> 1) + 1, iconY + 3, 20);
            }
        }

        // 绘制列表区域背景
        g.setColor(9351768);
        // The list box leaves fontHeight + 6 pixels at the widget's bottom for the description
        // strip. An inset panel is drawn 5 pixels inside it, with lines along its top and left
        // edges.
        g.fillRect(posX + MenuScreen.offsetX, MenuScreen.offsetY + listTop, width - 1, height - listTop - GameCanvas.fontHeight - 6);
        g.setColor(16777215);
        g.drawRect(posX + MenuScreen.offsetX + 1, MenuScreen.offsetY + listTop + 1, width - 2, height - listTop - GameCanvas.fontHeight - 7);
        g.setColor(19968);
        g.drawRect(posX + MenuScreen.offsetX, MenuScreen.offsetY + listTop, width - 1, height - listTop - GameCanvas.fontHeight - 6);
        g.setColor(24095);
        g.fillRect(posX + MenuScreen.offsetX + 5, MenuScreen.offsetY + listTop + 5, width - 10, height - listTop - GameCanvas.fontHeight - 15);
        g.setColor(16777215);
        g.drawRect(posX + MenuScreen.offsetX + 5, MenuScreen.offsetY + listTop + 5, width - 10, height - listTop - GameCanvas.fontHeight - 15);
        g.setColor(19968);
        g.drawLine(posX + MenuScreen.offsetX + 5, MenuScreen.offsetY + listTop + 5, posX + MenuScreen.offsetX + 5 + width - 11, MenuScreen.offsetY + listTop + 5);
        g.drawLine(posX + MenuScreen.offsetX + 5, MenuScreen.offsetY + listTop + 5, posX + MenuScreen.offsetX + 5, MenuScreen.offsetY + listTop + 5 + height - listTop - GameCanvas.fontHeight - 16);

        // 绘制物品格子网格 (4行x6列)
        int cellY = 0;
        // Cells are 24 pixels apart with a 21x21 face. The cell at grid row page - 1 -
        // scrollOffset and column slot gets the highlight fill, and no cell does while page is 0.
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 6; ++j) {
                int cellX = posX + MenuScreen.offsetX + 5 + 6 + j * 24;
                cellY = MenuScreen.offsetY + listTop + 5 + 6 + i * 24;
                g.setColor(12902300);
                g.drawRect(cellX - 1, cellY - 1, 24, 24);
                g.setColor(0);
                g.fillRect(cellX + 1, cellY + 1, 21, 21);
                if (page == 0 || i != page - 1 - scrollOffset || j != slot) {
                    g.setColor(24095);
                } else {
                    g.setColor(9351768);
                }
                g.fillRect(cellX, cellY, 21, 21);
                if (items != null) {
                    if (itemIds != null) {
                        // Grid row i shows list row i + scrollOffset, so with scrollOffset 1 the
                        // cell at row 0, column 2 shows entry 8. Cells past the list end stay
                        // empty.
                        if (items.size() > (i + scrollOffset) * 6 + j) {
                            cellItem = FormDefinition.get(itemIds[(i + scrollOffset) * 6 + j]);
                        } else {
                            cellItem = null;
                        }
                    } else {
                        cellItem = null;
                    }
                } else {
                    cellItem = null;
                }
                if (cellItem != null) {
                    // The clip keeps the icon inside the cell's 16x16 area and is reset to the
                    // full screen right after.
                    g.setClip(cellX + 2, cellY + 2, 16, 16);
                    g.drawImage(iconFor(cellItem.typeId), cellX + 2, cellY + 2, 20);
                    g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                }
            }
        }

        // 绘制滚动条
        g.setColor(12902300);
        // The thumb is 63 pixels in a 96-pixel track and moves by 95 * scrollOffset / 6, which
        // gives 0, 15 and 31 pixels for offsets 0, 1 and 2.
        g.fillRect(posX + MenuScreen.offsetX + width - 16, MenuScreen.offsetY + listTop + 10, 6, 96);
        g.setColor(2236962);
        g.drawRect(posX + MenuScreen.offsetX + width - 15, MenuScreen.offsetY + listTop + 11 + 95 * scrollOffset / 6, 4, 63);
        g.setColor(9351768);
        g.fillRect(posX + MenuScreen.offsetX + width - 15, MenuScreen.offsetY + listTop + 11 + 95 * scrollOffset / 6, 4, 63);

        // 绘制物品数量与金币
        g.drawImage(menuIcons[5], posX + MenuScreen.offsetX + 5 + 6, cellY + 28, 20);
        // cellY still holds the top of the last grid row, so this line sits just under the grid;
        // with no selection the count reads 0.
        if (selectedItem != null) {
            // inventory is indexed by typeId; slot 0 holds gold, drawn on the right with a "G"
            // width reserve.
            host.drawNumber(Integer.toString(host.inventory[selectedItem.typeId]), posX + MenuScreen.offsetX + 5 + 6 + menuIcons[5].getWidth() + 2, cellY + 33, 0, 11);
        } else {
            host.drawNumber(Integer.toString(0), posX + MenuScreen.offsetX + 5 + 6 + menuIcons[5].getWidth() + 2, cellY + 33, 0, 11);
        }
        // The icon and digits are shifted left from the panel's right edge by the width of the
        // amount plus one G and a 25-pixel margin.
        g.drawImage(menuIcons[4], posX + MenuScreen.offsetX + width - menuIcons[4].getWidth() - GameCanvas.stringWidth(host.inventory[0] + "G") - 25, cellY + 28, 20);
        host.drawNumber(Integer.toString(host.inventory[0]), posX + MenuScreen.offsetX + width - GameCanvas.stringWidth(host.inventory[0] + "G") - 25, cellY + 33, 0, 11);

        // 绘制描述区域
        g.setColor(9351768);
        // The strip fills the fontHeight + 3 pixels reserved at the widget's bottom.
        g.fillRect(posX + MenuScreen.offsetX, MenuScreen.offsetY + height - GameCanvas.fontHeight - 4, width - 1, GameCanvas.fontHeight + 3);
        g.setColor(16777215);
        g.drawRect(posX + MenuScreen.offsetX + 1, MenuScreen.offsetY + height - GameCanvas.fontHeight - 3, width - 2, GameCanvas.fontHeight + 2);
        g.setColor(19968);
        g.drawRect(posX + MenuScreen.offsetX, MenuScreen.offsetY + height - GameCanvas.fontHeight - 4, width - 1, GameCanvas.fontHeight + 3);

        // 更新描述文本
        if (description == null) {
            // The text is rebuilt when it is missing or when the marquee has eaten it down to 5
            // characters or fewer. The two-space placeholder used without a selection is always
            // that short, so it is rebuilt on every paint and its offset never leaves the start.
            if (selectedItem != null) {
                description = new StringBuffer("\u3010" + selectedItem.name + "\u3011\u8bf4\u660e\uff1a" + selectedItem.description);
            } else {
                description = new StringBuffer("  ");
            }
            textOffset = GameCanvas.charWidth << 1;
            textDelay = 20;
        } else if (description.toString().length() <= 5) {
            description = null;
            if (selectedItem != null) {
                description = new StringBuffer("\u3010" + selectedItem.name + "\u3011\u8bf4\u660e\uff1a" + selectedItem.description);
            } else {
                description = new StringBuffer("  ");
            }
            textOffset = GameCanvas.charWidth << 1;
            textDelay = 20;
        }
        // Clipping to the strip hides characters that scroll past its left edge.
        g.setClip(posX + MenuScreen.offsetX + 3, MenuScreen.offsetY + height - GameCanvas.fontHeight - 4, width - 4, GameCanvas.fontHeight + 4);

        // 绘制滚动描述文本
        if (description != null) {
            // x equals the strip edge while textOffset is two character widths, and moves left as
            // textOffset falls.
            GameCanvas.drawText(description.toString(), posX + MenuScreen.offsetX + 3 - (GameCanvas.charWidth << 1) + textOffset, MenuScreen.offsetY + height - GameCanvas.fontHeight - 2, 16777215, 0, 20, g);
        }

        // 在标签模式下显示分类标题
        if (page == 0) {
            // With page 0 nothing is selected and textOffset is reset on each paint, so the title
            // stays at the strip's start. Tab 0 takes its title from menuType, while the other
            // tabs have fixed titles.
            sectionTitle = null;
            if (selectedTab == 0) {
                if (menuType == 0) {
                    sectionTitle = medicineTitle;
                } else if (menuType == 4) {
                    sectionTitle = accessoryTitle;
                } else if (menuType == 5) {
                    sectionTitle = helmetTitle;
                } else if (menuType == 6) {
                    sectionTitle = armorTitle;
                } else if (menuType == 7) {
                    sectionTitle = weaponTitle;
                } else if (menuType == 8) {
                    sectionTitle = treasureTitle;
                }
            } else if (selectedTab == 1) {
                sectionTitle = weaponTitle;
            } else if (selectedTab == 2) {
                sectionTitle = specialTitle;
            } else if (selectedTab == 3) {
                sectionTitle = defenseTitle;
            }
            GameCanvas.drawText(sectionTitle, posX + MenuScreen.offsetX + 3 - (GameCanvas.charWidth << 1) + textOffset, MenuScreen.offsetY + height - GameCanvas.fontHeight - 2, 16777215, 0, 20, g);
        }
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);

        // 滚动动画
        if (System.currentTimeMillis() - lastTickTime > 10L) {
            // Each tick more than 10 ms after the previous one first spends textDelay in steps of
            // 2, then scrolls 2 pixels; a delay of 20 gives 10 ticks of pause.
            lastTickTime = System.currentTimeMillis();
            if (textDelay > 0) {
                textDelay -= 2;
            } else {
                textOffset -= 2;
            }
        }
        // description is never null here, because the block above always leaves it set. Dropping
        // the first character and adding one character width back keeps the remaining text in
        // place when each character is charWidth wide.
        if (textOffset <= 0) {
            GameCanvas.stringWidth(description.toString().substring(0, 1));
            textOffset = GameCanvas.charWidth;
            description.delete(0, 1);
        }

        // 绘制当前标签页图标（选中状态）
        int activeIconX = MenuScreen.offsetX + posX + 2 + selectedTab * 34;
        int activeIconY = MenuScreen.offsetY + posY + gap + 15;
        if (page == 0) {
            g.setColor(9351768);
            g.fillRect(activeIconX, activeIconY, 30, 32);
        } else {
            g.setColor(12902300);
            g.fillRect(activeIconX, activeIconY, 30, 31);
        }
        g.drawLine(activeIconX + 1, activeIconY + 29, activeIconX - 2 + 32, activeIconY + 29);
        g.setColor(16777215);
        g.drawLine(activeIconX - 1, activeIconY + 29, activeIconX - 1, activeIconY + 29);
        if (menuType == 0) {
            g.drawImage(menuIcons[selectedTab], activeIconX + ((30 - menuIcons[selectedTab].getWidth()) >> 1), activeIconY + 2, 20);
        } else {
            g.drawImage(menuIcons[iconIndex], activeIconX + ((30 - menuIcons[iconIndex].getWidth()) >> 1), activeIconY + 2, 20);
        }

        // 标题
        GameCanvas.drawText(itemsLabel, GameCanvas2.screenWidth - GameCanvas.stringWidth(itemsLabel) >> 1, MenuScreen.offsetY - 2, 3355443, 16777215, 20, g);
    }
}
