/*
 * Shows a shop screen that buys from a stock list, or sells from the player's list when the
 * selling flag is set at construction. refreshItems filters the active list by tab into
 * visibleItems and itemIds. The cursor (page for row, column within it) picks the entry at index
 * (page - 1) * 6 + column, which showItem turns into a scrolling description. onKey moves the
 * cursor or switches tabs, and trade runs a quantity menu, changes gameState.inventory (slot 0 is
 * money, other slots are counts by type id) and then calls refreshItems again. onPaint draws the
 * tabs, a 4 by 6 grid shifted by scrollOffset, the money and count footer, and advances the
 * description ticker on each call.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws with background, posX, posY, gap, width and height, which this class reads but does not
 * declare, so they come from Widget.
 */
public final class TradeScreen extends Widget {
	/**
	 * Supplies render(), addItems() and the inventory array; inventory[0] is debited and credited
	 * as money, and other indexes hold counts keyed by item type id.
	 */
	private GameCanvas2 gameState;
	private GameCanvas display;

	/**
	 * Index 0 holds the shop's stock and index 1 the player's items. Either slot may be null, and
	 * both arrays are replaced, never resized, when entries are added or removed.
	 */
	private FormDefinition[][] itemLists = new FormDefinition[2][];

	/**
	 * Six images: 0 to 3 are the tab icons, 4 sits beside the money total and 5 beside the held
	 * count.
	 */
	private Image[] menuIcons = null;
	private Image[] itemIcons = null; // ITEM
	private Image[] cellIcons = null;
	private Image[] badgeIcons = null; // 徽章
	private Image[] typeIcons = null; // 种类图标

	/**
	 * onKey keeps selectedTab between 0 and tabCount - 1, and onPaint draws this many tab slots.
	 */
	private byte tabCount = 4;
	/**
	 * Recomputed on every paint to centre the background; nothing else reads them.
	 */
	private int screenX;
	private int screenY;
	/**
	 * The tab drawn as highlighted and passed to refreshItems after each trade; tab records the
	 * last type refreshItems was given.
	 */
	private byte selectedTab;
	/**
	 * Top of the item panel, relative to MenuScreen.offsetY; the panel frame, grid and scroll bar
	 * are all laid out from it.
	 */
	private byte panelY;
	/**
	 * When true, the player's list is shown and trade offers sell options; when false, the shop's
	 * list is shown with buy options.
	 */
	private boolean selling = false;

	private byte tab;
	/**
	 * visibleItems holds the filtered entries, and itemIds holds their type ids in the same order;
	 * both the cursor lookup and the grid painting index into them.
	 */
	private Vector visibleItems = null;
	private byte[] itemIds = null;
	private FormDefinition selectedItem = null;

	// 定义当前页面和项
	private byte page = 0;
	/**
	 * Page 0 puts the cursor on the tab bar, and pages 1 to 6 are grid rows. column runs 0 to 5.
	 * scrollOffset (0 to 2) counts grid rows scrolled past, so six rows fit into the four that are
	 * drawn.
	 */
	private byte column = 0;
	private byte scrollOffset = 0;

	/**
	 * Ticker text for the footer bar; onPaint removes one character from its front each time it
	 * scrolls a character width.
	 */
	private StringBuffer description = null; // 物品说明
	/**
	 * textScroll is the text's pixel offset, and textDelay counts down before scrolling starts.
	 */
	private int textScroll = 0;
	private byte textDelay = 20;
	/**
	 * Time of the last ticker step, compared with System.currentTimeMillis() in onPaint.
	 */
	private long lastTick;

	/**
	 * Scratch value reused for each grid cell during painting.
	 */
	private FormDefinition cellItem = null;

	/**
	 * Images must be loaded before the first paint. An exception stops loading at that point and
	 * is printed, and any image fields not yet set stay null.
	 */
	public TradeScreen(GameCanvas2 gameState, GameCanvas display,
			FormDefinition[] shopItems, FormDefinition[] playerItems,
			boolean selling) {
		this.gameState = gameState;
		this.display = display;
		this.itemLists[0] = shopItems;
		this.itemLists[1] = playerItems;
		this.selling = selling;

		this.setSize(MenuScreen.designWidth, MenuScreen.designHeight);
		try {
			Animation.load("menuicon", null, false, (byte) 0);
			this.menuIcons = new Image[6];

			// Slot 3 loads "menuicon0", slots 0 to 2 load "menuicon1" to "menuicon3", and slots 4
			// and 5 load the name with their own number.
			for (int i = 0; i < 6; ++i) {
				if (i == 3) {
					this.menuIcons[i] = Animation.find("menuicon0", false).getImage();
				} else if (i >= 0 && i < 4) {
					this.menuIcons[i] = Animation.find("menuicon" + (i + 1), false).getImage();
				} else {
					this.menuIcons[i] = Animation.find("menuicon" + i, false).getImage();
				}
			}

			this.panelY = 50;
			// Builds the first list for tab 0, the default of tab. This runs before the sprite
			// sheets are split, which is fine because refreshItems uses no images.
			this.refreshItems(this.tab);

			Animation.load("compbg", null, false, (byte) 0);
			this.background = Animation.find("componentbg", false).getImage();
			// The background and menu icon images are obtained before releaseAll is called.
			Animation.releaseAll();
			// Each sheet is cut into 16 by 16 tiles, which iconFor indexes by type id range.
			this.itemIcons = GameCanvas.splitImage("/i0.png", 16, 16);
			this.cellIcons = GameCanvas.splitImage("/i1.png", 16, 16);
			this.badgeIcons = GameCanvas.splitImage("/i2.png", 16, 16);
			this.typeIcons = GameCanvas.splitImage("/i3.png", 16, 16);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Picks the player's list when selling and the shop's list otherwise, then filters it by the
	 * category codes tied to the tab. Each previous result is passed into the next filterItems
	 * call to combine categories; for example, type 3 combines codes 3, 4 and 5. Tab 0 uses codes
	 * 10 and 0 when buying but only 0 when selling.
	 */
	private void refreshItems(byte type) {
		this.tab = type;
		if (this.selling) {
			if (type == 3) {
				Vector items = GameCanvas2.filterItems(this.itemLists[1], null, (byte) 3);
				items = GameCanvas2.filterItems(this.itemLists[1], items, (byte) 4);
				items = GameCanvas2.filterItems(this.itemLists[1], items, (byte) 5);
				this.visibleItems = items;
			} else if (type != 0 && type != 2) {
				if (type == 1) {
					Vector items = GameCanvas2.filterItems(this.itemLists[1], null, (byte) 1);
					items = GameCanvas2.filterItems(this.itemLists[1], items, (byte) 2);
					this.visibleItems = items;
				} else if (type == 4) {
					this.visibleItems = GameCanvas2.filterItems(this.itemLists[1], null, (byte) 5);
				} else if (type == 5) {
					this.visibleItems = GameCanvas2.filterItems(this.itemLists[1], null, (byte) 4);
				} else if (type == 6) {
					this.visibleItems = GameCanvas2.filterItems(this.itemLists[1], null, (byte) 3);
				} else if (type == 7) {
					this.visibleItems = GameCanvas2.filterItems(this.itemLists[1], null, (byte) 1);
				} else if (type == 8) {
					this.visibleItems = GameCanvas2.filterItems(this.itemLists[1], null, (byte) 2);
				}
			} else if (type == 2) {
				Vector items = GameCanvas2.filterItems(this.itemLists[1], null, (byte) 6);
				items = GameCanvas2.filterItems(this.itemLists[1], items, (byte) 7);
				items = GameCanvas2.filterItems(this.itemLists[1], items, (byte) 8);
				this.visibleItems = items;
			} else {
				this.visibleItems = GameCanvas2.filterItems(this.itemLists[1], null, (byte) 0);
			}
		} else if (type == 3) {
			Vector items = GameCanvas2.filterItems(this.itemLists[0], null, (byte) 3);
			items = GameCanvas2.filterItems(this.itemLists[0], items, (byte) 4);
			items = GameCanvas2.filterItems(this.itemLists[0], items, (byte) 5);
			this.visibleItems = items;
		} else if (type != 0 && type != 2) {
			if (type == 1) {
				Vector items = GameCanvas2.filterItems(this.itemLists[0], null, (byte) 1);
				items = GameCanvas2.filterItems(this.itemLists[0], items,
						(byte) 2);
				this.visibleItems = items;
			} else if (type == 4) {
				this.visibleItems = GameCanvas2.filterItems(this.itemLists[0], null, (byte) 5);
			} else if (type == 5) {
				this.visibleItems = GameCanvas2.filterItems(this.itemLists[0], null, (byte) 4);
			} else if (type == 6) {
				this.visibleItems = GameCanvas2.filterItems(this.itemLists[0], null, (byte) 3);
			} else if (type == 7) {
				this.visibleItems = GameCanvas2.filterItems(this.itemLists[0], null, (byte) 1);
			} else if (type == 8) {
				this.visibleItems = GameCanvas2.filterItems(this.itemLists[0], null, (byte) 2);
			}
		} else if (type == 2) {
			Vector items = GameCanvas2.filterItems(this.itemLists[0], null, (byte) 6);
			items = GameCanvas2.filterItems(this.itemLists[0], items, (byte) 7);
			items = GameCanvas2.filterItems(this.itemLists[0], items, (byte) 8);
			this.visibleItems = items;
		} else {
			Vector items = GameCanvas2.filterItems(this.itemLists[0], null, (byte) 10);
			items = GameCanvas2.filterItems(this.itemLists[0], items, (byte) 0);
			this.visibleItems = items;
		}

		// A null filter result leaves itemIds, selectedItem and description as they were before.
		if (this.visibleItems != null) {
			this.itemIds = GameCanvas2.collectIds(this.visibleItems);
			// Reselect the item under the cursor at index (page - 1) * 6 + column. For example,
			// page 2 and column 3 give index 9. Page 0, or a cursor past the list end, selects nothing.
			if (this.itemIds != null && this.visibleItems.size() > (this.page - 1) * 6 + this.column && this.page > 0) {
				this.showItem(this.itemIds[(this.page - 1) * 6 + this.column]);
			} else {
				this.selectedItem = null;
				this.description = null;
			}
		}

	}

	/**
	 * The bounds check uses page and column, not typeId, so callers must pass the id found at the
	 * cursor. Setting textScroll to two character widths starts the text one character right of
	 * the bar's left edge, because onPaint subtracts one charWidth.
	 */
	private void showItem(byte typeId) {
		if (this.visibleItems != null) {
			if (this.visibleItems.size() > (this.page - 1) * 6 + this.column && this.page > 0) {
				this.selectedItem = FormDefinition.get(typeId);
			} else {
				this.selectedItem = null;
				this.description = null;
			}
		} else {
			this.selectedItem = null;
			this.description = null;
		}

		if (this.selectedItem != null) {
			this.description = new StringBuffer("【" + this.selectedItem.name + "】价格：" + this.selectedItem.price + "说明：" + this.selectedItem.description);
			this.textScroll = GameCanvas.charWidth << 1;
			this.textDelay = 20;
		} else {
			this.description = null;
		}
	}

	/**
	 * Appends to the shop list unless an entry with the same typeId is already there, so each type
	 * appears once; a null list becomes a one-element array.
	 */
	private void addItem(FormDefinition item) {
		int i;
		if (this.itemLists[0] == null) {
			this.itemLists[0] = new FormDefinition[1];
			this.itemLists[0][0] = item;
		} else {
			for (i = 0; i < this.itemLists[0].length; ++i) {
				if (this.itemLists[0][i].typeId == item.typeId) {
					return;
				}
			}

			FormDefinition[] grown = new FormDefinition[this.itemLists[0].length + 1];
			System.arraycopy(this.itemLists[0], 0, grown, 0, this.itemLists[0].length);
			grown[grown.length - 1] = item;
			this.itemLists[0] = grown;
		}
	}

	/**
	 * Removes only the first player entry whose inventory count has reached zero, shifting later
	 * entries down; for example, [A, B, C] with B at zero becomes [A, C]. A one-entry list becomes
	 * null.
	 */
	private void removeSoldItems() {
		int i;
		for (i = 0; i < this.itemLists[1].length; ++i) {
			if (this.gameState.inventory[this.itemLists[1][i].typeId] == 0) {
				this.itemLists[1][i] = null;
				break;
			}
		}

		// i equals the length only when no entry reached zero, and then the list is left
		// untouched.
		if (i != this.itemLists[1].length) {
			if (this.itemLists[1].length == 1) {
				this.itemLists[1] = null;
			} else {
				for (int j = i; j < this.itemLists[1].length - 1; ++j) {
					this.itemLists[1][j] = this.itemLists[1][j + 1];
				}

				FormDefinition[] shrunk = new FormDefinition[this.itemLists[1].length - 1];
				System.arraycopy(this.itemLists[1], 0, shrunk, 0, this.itemLists[1].length - 1);
				this.itemLists[1] = shrunk;
			}
		}
	}

	/**
	 * Key 1 lowers page and key 2 raises it. Keys 4 and 8 lower and raise column on a grid row, or
	 * switch tabs on page 0. After each move the selection is recomputed from the new cursor
	 * position.
	 */
	public final void onKey(int key) {
		// checkRepeat consumes the key first, and keys 3 and 9 are ignored.
		if (!this.checkRepeat(key)) {
			if (key != GameCanvas.KEY_NUM3 && key != GameCanvas.KEY_NUM9) {
				if (key == 1) {
					// Page stays within 0 to 6; leaving the grid for page 0 clears the column and
					// the selection.
					if (this.page > 0 && this.page <= 6) {
						--this.page;
						if (this.page == 0) {
							this.column = 0;
							this.description = null;
							this.selectedItem = null;
						}

						if (this.visibleItems != null) {
							if (this.itemIds != null) {
								if (this.visibleItems.size() > (this.page - 1) * 6 + this.column && this.page > 0) {
									this.showItem(this.itemIds[(this.page - 1) * 6 + this.column]);
								} else {
									this.selectedItem = null;
									this.description = null;
								}
							} else {
								this.selectedItem = null;
								this.description = null;
							}
						} else {
							this.selectedItem = null;
							this.description = null;
						}
					}

					// Keeps the highlight in the top visible row when moving back through scrolled
					// rows. For example, from page 6 (offset 2), pages 5, 4 and 3 highlight rows
					// 2, 1 and 0; page 2 sets offset 1, giving row 2 - 1 - 1 = 0; page 1 resets
					// the offset to 0.
					if (this.page == 2 && this.scrollOffset != 0) {
						this.scrollOffset = 1;
					}

					if (this.page == 1) {
						this.scrollOffset = 0;
						return;
					}
				} else if (key == 2) {
					if (this.page >= 0 && this.page < 6) {
						++this.page;
						if (this.visibleItems != null) {
							if (this.itemIds != null) {
								if (this.visibleItems.size() > (this.page - 1) * 6 + this.column && this.page > 0) {
									this.showItem(this.itemIds[(this.page - 1) * 6 + this.column]);
								} else {
									this.selectedItem = null;
									this.description = null;
								}
							} else {
								this.selectedItem = null;
								this.description = null;
							}
						} else {
							this.selectedItem = null;
							this.description = null;
						}
					}

					// Moving from page 4 to page 5 sets offset 1, so the highlight lands on row 5
					// - 1 - 1 = 3, the last visible row. An offset of 2, kept when coming back
					// from page 6, is left alone.
					if (this.page == 5 && this.scrollOffset != 2) {
						this.scrollOffset = 1;
					}

					if (this.page == 6) {
						this.scrollOffset = 2;
						return;
					}
				} else if (key == 4) {
					// On the tab bar, the tab changes and the column is cleared. page stays 0, so
					// refreshItems selects nothing.
					if (this.page == 0) {
						this.column = 0;
						this.description = null;
						this.selectedItem = null;
						if (this.selectedTab > 0) {
							--this.selectedTab;
							this.refreshItems(this.selectedTab);
							return;
						}
					} else if (this.column > 0 && this.column <= 5) {
						--this.column;
						if (this.visibleItems != null) {
							if (this.itemIds != null) {
								if (this.visibleItems.size() > (this.page - 1) * 6 + this.column && this.page > 0) {
									this.showItem(this.itemIds[(this.page - 1) * 6 + this.column]);
								} else {
									this.selectedItem = null;
									this.description = null;
								}
							} else {
								this.selectedItem = null;
								this.description = null;
							}
						} else {
							this.selectedItem = null;
							this.description = null;
						}
					}
				} else if (key == 8) {
					if (this.page == 0) {
						this.column = 0;
						this.description = null;
						this.selectedItem = null;
						if (this.selectedTab < (this.tabCount - 1)) {
							++this.selectedTab;
							// Tab 2 is refreshed through its own call, which passes the same value
							// as the general path below.
							if (this.selectedTab == 2) {
								this.refreshItems((byte) 2);
								return;
							}

							this.refreshItems(this.selectedTab);
							return;
						}
					} else if (this.column >= 0 && this.column < 5) {
						++this.column;
						if (this.visibleItems != null) {
							if (this.itemIds != null) {
								if (this.visibleItems.size() > (this.page - 1) * 6 + this.column && this.page > 0) {
									this.showItem(this.itemIds[(this.page - 1) * 6 + this.column]);
								} else {
									this.selectedItem = null;
									this.description = null;
								}
							} else {
								this.selectedItem = null;
								this.description = null;
							}
						} else {
							this.selectedItem = null;
							this.description = null;
						}
					}
				}
			}

		}
	}

	/**
	 * Does nothing without a selection. The menu's result is an option index. When buying, an
	 * option is disabled if money is below price times quantity; for example, price 30 bought 5 at
	 * a time needs 150. A result of -2 shows the not-enough-money dialog, and other results change
	 * nothing. refreshItems then rebuilds the list and reselects the item under the cursor.
	 */
	public final void trade() {
		if (this.selectedItem != null) {
			int choice;
			boolean[] disabled;
			MenuScreen menu;
			if (!this.selling) {
				String[] options = new String[] { "购买1个", "购买5个", "购买10个" };
				disabled = new boolean[] {
						this.gameState.inventory[0] < this.selectedItem.price,
						this.gameState.inventory[0] < this.selectedItem.price * 5,
						this.gameState.inventory[0] < this.selectedItem.price * 10 };
				menu = new MenuScreen(this.width >> 1, 3, null, options, null, null, this.display, null, null);
				menu.setPosition(MenuScreen.offsetX + (this.width >> 2), MenuScreen.offsetY + (this.height >> 2));
				menu.setDisabled(disabled);
				menu.setSoftKeys((byte) 0, (byte) 1);
				choice = MenuScreen.runMenu(false, menu, this.display);
				if (choice == 0) {
					this.gameState.inventory[0] -= this.selectedItem.price;
					this.gameState.addItems(this.selectedItem.typeId, 1);
					// Records the bought type in itemLists[0] unless an entry with that type id is
					// already there.
					this.addItem(this.selectedItem);
				} else if (choice == 1) {
					this.gameState.inventory[0] -= this.selectedItem.price * 5;
					this.gameState.addItems(this.selectedItem.typeId, 5);
					this.addItem(this.selectedItem);
				} else if (choice == 2) {
					this.gameState.inventory[0] -= this.selectedItem.price * 10;
					this.gameState.addItems(this.selectedItem.typeId, 10);
					this.addItem(this.selectedItem);
				} else if (choice == -2) {
					Dialog.show("金钱不足，无法购买！", 3, (byte) 0, (byte) 1, (byte) 0, this.display, true, MenuScreen.designWidth, MenuScreen.designHeight);
				}

				this.refreshItems(this.selectedTab);
			} else {
				// Selling options are disabled by the held count: 5 and 10 need at least that
				// many, and selling one or all needs at least one.
				String[] options = new String[] { "卖出1个", "卖出5个", "卖出10个", "卖出全部" };
				disabled = new boolean[] {
						this.gameState.inventory[this.selectedItem.typeId] <= 0,
						this.gameState.inventory[this.selectedItem.typeId] < 5,
						this.gameState.inventory[this.selectedItem.typeId] < 10,
						this.gameState.inventory[this.selectedItem.typeId] <= 0 };
				menu = new MenuScreen(this.width >> 1, 4, null, options, null, null, this.display, null, null);
				menu.setPosition(MenuScreen.offsetX + (this.width >> 2), MenuScreen.offsetY + (this.height >> 2));
				menu.setDisabled(disabled);
				menu.setSoftKeys((byte) 0, (byte) 1);
				choice = MenuScreen.runMenu(false, menu, this.display);
				if (choice == 0) {
					this.gameState.inventory[this.selectedItem.typeId]--;
					// The price is halved with integer division before multiplying; for example,
					// price 15 pays 7 per unit, so selling 10 pays 70.
					this.gameState.inventory[0] += this.selectedItem.price / 2;
					// Drops the entry from the player's list once its count is zero, so the
					// sold-out item leaves the grid on the refresh below.
					this.removeSoldItems();
				} else if (choice == 1) {
					this.gameState.inventory[this.selectedItem.typeId] -= 5;
					this.gameState.inventory[0] += this.selectedItem.price / 2 * 5;
					this.removeSoldItems();
				} else if (choice == 2) {
					this.gameState.inventory[this.selectedItem.typeId] -= 10;
					this.gameState.inventory[0] += this.selectedItem.price / 2 * 10;
					this.removeSoldItems();
				} else if (choice == 3) {
					// The credit is computed from the count before the count is zeroed; reversing
					// these two lines would pay nothing.
					this.gameState.inventory[0] += this.selectedItem.price / 2 * this.gameState.inventory[this.selectedItem.typeId];
					this.gameState.inventory[this.selectedItem.typeId] = 0;
					this.removeSoldItems();
				}

				this.refreshItems(this.selectedTab);
			}

		}
	}

	/**
	 * Maps type id ranges to tiles. For example, id 80 gives badgeIcons[80 - 75] = badgeIcons[5],
	 * and id 124 reuses the money icon. Any id matching no range, including 0, 99 and negative
	 * byte values, falls back to badgeIcons[19].
	 */
	private Image iconFor(byte itemId) {
		if (itemId > 0 && itemId <= 10) {
			return this.itemIcons[itemId - 1];
		} else if (itemId >= 11 && itemId <= 19) {
			return this.cellIcons[0];
		} else if (itemId >= 20 && itemId <= 27) {
			return this.cellIcons[1];
		} else if (itemId >= 28 && itemId <= 35) {
			return this.cellIcons[2];
		} else if (itemId >= 36 && itemId <= 44) {
			return this.cellIcons[3];
		} else if (itemId >= 45 && itemId <= 53) {
			return this.typeIcons[0];
		} else if (itemId >= 54 && itemId <= 62) {
			return this.typeIcons[1];
		} else if (itemId >= 63 && itemId <= 66) {
			return this.typeIcons[2];
		} else if (itemId >= 67 && itemId <= 70) {
			return this.typeIcons[3];
		} else if (itemId >= 71 && itemId <= 74) {
			return this.typeIcons[4];
		} else if (itemId >= 75 && itemId <= 90) {
			return this.badgeIcons[itemId - 75];
		} else if (itemId >= 91 && itemId <= 93) {
			return this.badgeIcons[16];
		} else if (itemId >= 94 && itemId <= 96) {
			return this.badgeIcons[17];
		} else if (itemId >= 97 && itemId <= 98) {
			return this.badgeIcons[18];
		} else if (itemId == 100) {
			return this.badgeIcons[19];
		} else {
			return itemId == 124 ? this.menuIcons[4] : this.badgeIcons[19];
		}
	}

	/**
	 * Drops the icon arrays and selection state; background and itemLists are not cleared here.
	 */
	public final void release() {
		this.menuIcons = null;
		this.description = null;
		this.visibleItems = null;
		this.itemIds = null;
		this.selectedItem = null;
		this.cellItem = null;
		this.cellIcons = null;
		this.badgeIcons = null;
		this.typeIcons = null;
		this.itemIcons = null;
	}

	/**
	 * Touch input is not handled, and the result is always false.
	 */
	public final boolean onPointer(int x, int y) {
		return false;
	}

	/**
	 * Besides drawing, this method changes state: it rebuilds description and advances textScroll
	 * and textDelay. How fast the ticker moves therefore depends on how often paint runs, with at
	 * most one step per 10 ms.
	 */
	public final void onPaint(Graphics g) {
		this.gameState.render(g);
		// Subtraction binds before >>, so this is (screen size - image size) / 2, with 14 pixels
		// taken off the height first. Anchor 20 is Graphics.TOP | Graphics.LEFT.
		this.screenX = GameCanvas2.screenWidth - this.background.getWidth() >> 1;
		this.screenY = GameCanvas2.screenHeight - this.background.getHeight() - 14 >> 1;
		g.drawImage(this.background, this.screenX, this.screenY, 20);

		// Four 30-pixel tab boxes spaced 34 pixels apart, each with its icon centred horizontally.
		for (int slot = 0; slot < this.tabCount; ++slot) {
			int slotX = MenuScreen.offsetX + this.posX + 2 + slot * 34;
			int slotY = MenuScreen.offsetY + posY + this.gap + 15;
			g.setColor(12902300);
			g.fillRect(slotX, slotY, 30, 30);
			g.setColor(16777215);
			g.drawRect(slotX - 1, slotY - 1, 30, 30);
			g.setColor(19968);
			g.drawRect(slotX - 2, slotY - 2, 32, 32);
			g.drawImage(this.menuIcons[slot],
					slotX + (30 - this.menuIcons[slot].getWidth() >> 1) + 1,
					slotY + 3, 20);
		}

		// The outer panel and the inner grid area both end above the footer bar, so their heights
		// subtract fontHeight plus a margin.
		g.setColor(9351768);
		g.fillRect(this.posX + MenuScreen.offsetX,
				MenuScreen.offsetY + this.panelY, this.width - 1,
				this.height - this.panelY - GameCanvas.fontHeight - 8);
		g.setColor(16777215);
		g.drawRect(this.posX + MenuScreen.offsetX + 1,
				MenuScreen.offsetY + this.panelY + 1, this.width - 2,
				this.height - this.panelY - GameCanvas.fontHeight - 9);
		g.setColor(19968);
		g.drawRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY
				+ this.panelY, this.width - 1, this.height - this.panelY
				- GameCanvas.fontHeight - 8);
		g.setColor(24095);
		g.fillRect(this.posX + MenuScreen.offsetX + 5, MenuScreen.offsetY
				+ this.panelY + 5, this.width - 10, this.height - this.panelY
				- GameCanvas.fontHeight - 17);
		g.setColor(16777215);
		g.drawRect(this.posX + MenuScreen.offsetX + 5, MenuScreen.offsetY
				+ this.panelY + 5, this.width - 10, this.height - this.panelY
				- GameCanvas.fontHeight - 17);
		g.setColor(19968);
		g.drawLine(this.posX + MenuScreen.offsetX + 5, MenuScreen.offsetY
				+ this.panelY + 5, this.posX + MenuScreen.offsetX + 5
				+ this.width - 11, MenuScreen.offsetY + this.panelY + 5);
		g.drawLine(this.posX + MenuScreen.offsetX + 5, MenuScreen.offsetY
				+ this.panelY + 5, this.posX + MenuScreen.offsetX + 5,
				MenuScreen.offsetY + this.panelY + 5 + this.height
						- this.panelY - GameCanvas.fontHeight - 18);

		// cellY keeps the last row's y after the grid, used for the footer below
		int cellY = 0;
		// Four visible rows of six 24-pixel cells; scrollOffset chooses which item rows fill them.
		for (int row = 0; row < 4; ++row) {
			for (int col = 0; col < 6; ++col) {
				int cellX = this.posX + MenuScreen.offsetX + 5 + 6 + col * 24;
				cellY = MenuScreen.offsetY + this.panelY + 5 + 6 + row * 24;
				g.setColor(12902300);
				g.drawRect(cellX - 1, cellY - 1, 24, 24);
				g.setColor(0);
				g.fillRect(cellX + 1, cellY + 1, 21, 21);
				// The highlighted row is the cursor row minus the scroll, so it matches only when
				// page - 1 - scrollOffset lands in 0 to 3.
				if (this.page != 0 && row == this.page - 1 - this.scrollOffset && col == this.column) {
					g.setColor(9351768);
				} else {
					g.setColor(24095);
				}

				g.fillRect(cellX, cellY, 21, 21);
				if (this.visibleItems != null) {
					if (this.itemIds != null) {
						// The index (row + scrollOffset) * 6 + col is the same one onKey uses,
						// (page - 1) * 6 + column, for the highlighted cell.
						if (this.visibleItems.size() > (row + this.scrollOffset) * 6 + col) {
							this.cellItem = FormDefinition.get(this.itemIds[(row + this.scrollOffset) * 6 + col]);
						} else {
							this.cellItem = null;
						}
					} else {
						this.cellItem = null;
					}
				} else {
					this.cellItem = null;
				}

				if (this.cellItem != null) {
					// The clip limits drawing to a 16 by 16 area and is then reset to the full
					// screen so later drawing is not cut off.
					g.setClip(cellX + 2, cellY + 2, 16, 16);
					g.drawImage(this.iconFor(this.cellItem.typeId), cellX + 2, cellY + 2, 20);
					g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
				}
			}
		}

		// Scroll bar track. The 63-pixel thumb starts at 11 + 95 * scrollOffset / 6, which is 11,
		// 26 or 42 for offsets 0, 1 and 2.
		g.setColor(12902300);
		g.fillRect(this.posX + MenuScreen.offsetX + this.width - 16,
				MenuScreen.offsetY + this.panelY + 10, 6, 96);
		g.setColor(2236962);
		g.drawRect(this.posX + MenuScreen.offsetX + this.width - 15,
				MenuScreen.offsetY + this.panelY + 11 + 95 * this.scrollOffset
						/ 6, 4, 63);
		g.setColor(9351768);
		g.fillRect(this.posX + MenuScreen.offsetX + this.width - 15,
				MenuScreen.offsetY + this.panelY + 11 + 95 * this.scrollOffset
						/ 6, 4, 63);
		// cellY still holds the last grid row's y, so the footer sits 28 pixels below it.
		g.drawImage(this.menuIcons[5], this.posX + MenuScreen.offsetX + 5
				+ 6, cellY + 28, 20);
		// Shows the held count of the selected type, or "x0" when nothing is selected.
		if (this.selectedItem != null) {
			GameCanvas.drawText("x" + this.gameState.inventory[this.selectedItem.typeId],
					this.posX + MenuScreen.offsetX + 5 + 6 + this.menuIcons[5].getWidth() + 2,
					cellY + 27, 16312064, 10438694, 20, g);

		} else {
			GameCanvas.drawText("x0", this.posX + MenuScreen.offsetX + 5 + 6 + this.menuIcons[5].getWidth() + 2,
					cellY + 27, 16312064, 10438694, 20, g);
		}
		// The money text is right-aligned 25 pixels inside the panel's right edge, and the icon is
		// placed just to its left using the same width.
		g.drawImage(this.menuIcons[4], this.posX + MenuScreen.offsetX + this.width - menuIcons[4].getWidth()
						- GameCanvas.stringWidth(new StringBuffer().append(this.gameState.inventory[0]).append("G").toString()) - 25,
				cellY + 28, 20);
		GameCanvas.drawText(new StringBuffer().append(this.gameState.inventory[0]).append("G").toString(),
				this.posX + MenuScreen.offsetX + this.width - GameCanvas.stringWidth(new StringBuffer().append(this.gameState.inventory[0]).append("G").toString()) - 25,
				cellY + 27, 16312064, 10438694, 20, g);

		g.setColor(9351768);
		g.fillRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY
				+ this.height - GameCanvas.fontHeight - 6, this.width - 1,
				GameCanvas.fontHeight + 5);
		g.setColor(16777215);
		g.drawRect(this.posX + MenuScreen.offsetX + 1, MenuScreen.offsetY
				+ this.height - GameCanvas.fontHeight - 5, this.width - 2,
				GameCanvas.fontHeight + 4);
		g.setColor(19968);
		g.drawRect(this.posX + MenuScreen.offsetX, MenuScreen.offsetY
				+ this.height - GameCanvas.fontHeight - 6, this.width - 1,
				GameCanvas.fontHeight + 5);
		// The ticker text is rebuilt when it is null or at most five characters long. That happens
		// once scrolling has consumed most of it, and on every paint while it holds the two-space
		// placeholder or a short tab label, so long text loops and short text restarts.
		if (this.description == null) {
			if (this.selectedItem != null) {
				this.description = new StringBuffer("【" + this.selectedItem.name + "】价格：" + this.selectedItem.price + "说明：" + this.selectedItem.description);
			} else {
				this.description = new StringBuffer("  ");
			}
			this.textScroll = GameCanvas.charWidth << 1;
			this.textDelay = 20;
		} else if (this.description.toString().length() <= 5) {
			this.description = null;
			if (this.selectedItem != null) {
				this.description = new StringBuffer("【" + this.selectedItem.name + "】价格：" + this.selectedItem.price + "说明：" + this.selectedItem.description);
			} else {
				this.description = new StringBuffer("  ");
			}
			this.textScroll = GameCanvas.charWidth << 1;
			this.textDelay = 20;
		}

		// Clips to the footer bar so that scrolled text does not spill past it.
		g.setClip(this.posX + MenuScreen.offsetX + 3, MenuScreen.offsetY
				+ this.height - GameCanvas.fontHeight - 4, this.width - 4,
				GameCanvas.fontHeight + 4);
		if (this.description != null) {
			int textX = this.posX + MenuScreen.offsetX + 3 - GameCanvas.charWidth + this.textScroll;
			int textY = MenuScreen.offsetY + this.height - GameCanvas.fontHeight - 4;
			GameCanvas.drawText(this.description.toString(), textX, textY, 16777215, 0, 20, g);
		}

		// On the tab bar, a fixed label for the selected tab is drawn over the footer. The label
		// is at most five characters, so the next paint replaces it again through the rule above.
		if (this.page == 0) {
			this.description = null;
			if (this.selectedTab == 0) {
				this.description = new StringBuffer("【补药】");
			} else if (this.selectedTab == 1) {
				this.description = new StringBuffer("【武器】");
			} else if (this.selectedTab == 2) {
				this.description = new StringBuffer("【特殊品】");
			} else if (this.selectedTab == 3) {
				this.description = new StringBuffer("【防具】");
			}

			int textX = this.posX + MenuScreen.offsetX + 3 - GameCanvas.charWidth + this.textScroll;
			int textY = MenuScreen.offsetY + this.height - GameCanvas.fontHeight - 4;
			GameCanvas.drawText(this.description.toString(), textX, textY, 16777215, 0, 20, g);
		}

		g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
		long now;
		// At most one step per paint and only once more than 10 ms have passed since the last. The
		// first ten steps count textDelay down from 20 to 0 by 2, and each later step moves the
		// text 2 pixels left.
		if ((now = System.currentTimeMillis()) - this.lastTick > 10) {
			this.lastTick = now;
			if (this.textDelay > 0) {
				this.textDelay = (byte) (this.textDelay - 2);
			} else {
				this.textScroll -= 2;
			}
		}

		// once the first character has scrolled out, drop it and restart the offset
		if (this.textScroll <= 0) {
			GameCanvas.stringWidth(this.description.toString().substring(0, 1));
			// Resetting to one charWidth puts the new first character where the removed one
			// started, so the jump is seamless when the removed character is charWidth wide.
			this.textScroll = GameCanvas.charWidth;
			this.description.delete(0, 1);
		}

		// Redraws the selected tab on top of its slot: the fill is one pixel taller while the
		// cursor is on the tab bar, and the icon is drawn one pixel higher than in the slot loop.
		int tabX = MenuScreen.offsetX + this.posX + 2 + this.selectedTab * 34;
		int tabY = MenuScreen.offsetY + this.posY + this.gap + 15;
		if (this.page == 0) {
			g.setColor(9351768);
			g.fillRect(tabX, tabY, 30, 32);
		} else {
			g.setColor(12902300);
			g.fillRect(tabX, tabY, 30, 31);
		}

		g.drawLine(tabX + 1, tabY + 29, tabX - 2 + 32, tabY + 29);
		g.setColor(16777215);
		g.drawLine(tabX - 1, tabY + 29, tabX - 1, tabY + 29);
		g.drawImage(this.menuIcons[this.selectedTab],
			tabX + (30 - this.menuIcons[this.selectedTab].getWidth() >> 1),
			tabY + 2, 20);

		// Centred title marking whether this screen buys or sells.
		if (!this.selling) {
			GameCanvas.drawText("购   买",
					GameCanvas2.screenWidth - GameCanvas.stringWidth("购   买") >> 1,
					MenuScreen.offsetY-2, 3355443, 16777215, 20, g);
		} else {
			GameCanvas.drawText("卖   出",
					GameCanvas2.screenWidth - GameCanvas.stringWidth("卖   出") >> 1,
					MenuScreen.offsetY-2, 3355443, 16777215, 20, g);
		}
	}
}
