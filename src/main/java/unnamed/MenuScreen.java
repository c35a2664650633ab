/*
 * Shows a scrolling list of labels in a bordered panel layout or a compact layout built from tabs
 * and highlight images. onKey moves selectedRow with wrap-around and keeps scrollOffset so the
 * selection stays within visibleRows. onPaint draws that window and records each drawn row's top
 * in rowTops, which onPointer hit-tests, so taps do nothing before the first paint. The run
 * methods push the menu and poll keys until a confirm or a cancel (-1). offsetX and offsetY are
 * static and shared by every instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 菜单界面
public final class MenuScreen extends Widget {

	private int visibleRows;// 可见行数
	private int rowHeight = GameCanvas.fontHeight + 2;// 每行占用像素高
	private String[] titleLines;// 标题
	private String[] labels;// 单元字符串
	private Image[] icons;// 每行之前的图标
	private byte[] values;// 每个选项的值
	/**
	 * Indexed like labels; a disabled row can still be selected, but it reports -2 and is drawn in
	 * other colours.
	 */
	private boolean[] disabled;
	private int selectedRow;// 当前项下标
	private int textOffset;// 选项文字的横向偏移
	private int scrollOffset;// 开始绘制单元之前，所滚动过的单元数
	private int scrollX;// 选择项绘制卷轴
	private boolean scrollingLeft = true;// 绘制时，选择项卷轴是否向左
	public static int designWidth = 200;// 画布自然宽
	public static int designHeight = 240;// 画布自然高
	/**
	 * Set to half the spare space only when the screen exceeds the design size, so on a smaller
	 * screen these keep whatever an earlier menu stored.
	 */
	public static int offsetX = 0;// 界面偏移
	public static int offsetY = 0;// 界面纵向偏移
	private boolean compactStyle;
	private Image[] highlightImages;// 选择后高亮框
	private GameCanvas screen;
	/**
	 * Top y of each visible slot, where slot 0 is the row at scrollOffset.
	 */
	private int[] rowTops;// 每个选项之顶线纵坐标

	/**
	 * 
	 * @param visibleRows 可见行数
	 * @param title 菜单标题
	 * @param items 菜单选项
	 * @param itemValues 每条选项的值
	 */
	public MenuScreen(int width, int visibleRows, String title, String[] items, Image[] itemImages, byte[] itemValues, GameCanvas canvas, GameState state, Widget parent) {
		super();
		compactStyle = false;
		screen = canvas;
		if(screen.getWidth() > MenuScreen.designWidth) {
			MenuScreen.offsetX = screen.getWidth() - MenuScreen.designWidth >> 1;
		}
		if(screen.getHeight() > MenuScreen.designHeight) {
			MenuScreen.offsetY = screen.getHeight() - MenuScreen.designHeight >> 1;
		}
		this.visibleRows = visibleRows;
		// Height is the row count times rowHeight, plus gap on both sides and 2 px of border. For
		// example, 6 rows of 14 px with gap 3 give 92.
		this.setSize(width, visibleRows * this.rowHeight + (Widget.gap << 1) + 2);
		this.setPosition(GameCanvas.getScreenWidth() - this.width >> 1, GameCanvas.getScreenHeight() - this.height >> 1);
		this.initItems(title, items, null, itemValues);
		// With fewer title and item lines than visibleRows, the panel shrinks to fit them and is
		// centred vertically again.
		if(items.length + this.titleLines.length < this.visibleRows) {
			int numberOfLines = items.length + this.titleLines.length;
			this.setSize(this.width, numberOfLines * this.rowHeight + (Widget.gap << 1) + 2);
			this.setPosition(this.posX, GameCanvas.getScreenHeight() - this.height >> 1);
		}
	}

	public MenuScreen(int x, int y, int width, int height, String title, String[] items, byte[] itemValues, GameCanvas canvas, boolean flag, Image[] img, GameState state, Widget parent) {
		super();
		compactStyle = false;
		screen = canvas;
		if(screen.getWidth() > MenuScreen.designWidth) {
			MenuScreen.offsetX = screen.getWidth() - MenuScreen.designWidth >> 1;
		}
		if(screen.getHeight() > MenuScreen.designHeight) {
			MenuScreen.offsetY = screen.getHeight() - MenuScreen.designHeight >> 1;
		}
		int itemHeight = 12;
		// Counts 12 px rows inside the borders, minus the title lines. For example, height 100
		// with gap 3 gives (100-6-2)/12 = 7.
		int rowsPerHeight = (height - (Widget.gap << 1) - 2) / itemHeight;
		this.setSize(width, height);
		this.setPosition(0, 0);
		this.initItems(title, items, null, itemValues);
		this.rowHeight = itemHeight;
		visibleRows = rowsPerHeight - this.titleLines.length;
		compactStyle = true;
		highlightImages = img;
	}

	private void initItems(String title, String[] items, Image[] icons, byte[] values) {
		if(title != null) {
			Vector v = new Vector();
			GameCanvas.wrapText(v, title, this.width - Widget.margin - 2);
			titleLines = new String[v.size()];
			v.copyInto(titleLines);
		} else {
			titleLines = new String[0];
		}
		// Keeps items up to the last entry that isn't "-", so only trailing "-" entries are
		// dropped: {"A","-","B","-"} gives A, -, B. The test compares references. At least one
		// label is kept, so items must not be empty.
		int numberOfItems = 1;
		for(int i = 0; i < items.length; ++i) {
			if(items[i] != "-") {
				numberOfItems = i + 1;
			}
		}
		labels = new String[numberOfItems];
		for(int i = 0; i < numberOfItems; ++i) {
			labels[i] = items[i];
		}
		this.icons = icons;
		this.values = values;
		if(this.icons != null) {
			// All icons are taken to be as wide as the first one.
			textOffset = this.icons[0].getWidth() + 1 + 1;
		} else {
			textOffset = 1;
		}
	}

	public final void onKey(int keyCode) {
		if(this.checkRepeat(keyCode)) {
			return;
		}
		// 屏幕向上
		if(keyCode == 1) {
			--selectedRow;
			if(selectedRow < 0) {
				selectedRow = labels.length - 1;
				if(visibleRows < labels.length) {
					scrollOffset = labels.length - visibleRows;
				}
			} else if(scrollOffset > selectedRow) {
				--scrollOffset;
			}
			scrollX = 0;
			scrollingLeft = true;
		} else if(keyCode == 2) {
			// Moving down past the end wraps to row 0 and the first page. Otherwise the window
			// shifts one row when the selection reaches scrollOffset + visibleRows.
			++selectedRow;
			if(selectedRow >= labels.length) {
				selectedRow = 0;
				scrollOffset = 0;
			} else if(selectedRow >= scrollOffset + visibleRows) {
				++scrollOffset;
			}
			scrollX = 0;
			scrollingLeft = true;
		}
		GameCanvas.markDirty();
	}

	private void setSelected(int index) {
		selectedRow = index;
		// 屏幕向下
		if(index >= visibleRows) {
			scrollOffset = index - visibleRows + 1;
		}
	}

	public final int getSelectedIndex() {
		if(this.disabled != null && this.disabled[this.selectedRow]) {
			return -2;
		}
		return this.selectedRow;
	}

	public final int getSelectedValue() {
		// Returns -1 when there are no values; otherwise values is indexed by row, so it must be
		// at least as long as labels.
		if(values != null && values.length > 0) {
			if(this.disabled != null && this.disabled[this.selectedRow]) {
				return -2;
			}
			return values[this.selectedRow];
		}
		return -1;
	}

	public final void setLabel(String text, int index) {
		if(index >= 0 && index < this.labels.length) {
			this.labels[index] = text;
		}
	}

	public final void setDisabled(boolean[] disabled) {
		this.disabled = disabled;
	}

	public final void release() {
		highlightImages = null;
		icons = null;
	}

	public final boolean onPointer(int x, int y) {
		if(rowTops == null) {
			return false;
		}
		if(x >= this.posX && x <= this.posX + this.width) {
			System.out.println("Menu.pointerPressed");
			// Only rows that hold a label were painted, so only those can be hit.
			for(int i = 0; i < this.rowTops.length && i + this.scrollOffset < this.labels.length; ++i) {
				int top = this.rowTops[i];
				// The compact layout adds 10 px to the hit height, matching the 10 px each compact
				// row moves down after its top is recorded.
				int bottom = top + (this.compactStyle ? this.rowHeight + 10 : this.rowHeight);
				if(y >= top && y < bottom) {
					// Tapping the already-selected row sets pendingKey to 25, the code the run
					// loops treat as confirm; tapping another row only selects it.
					if(this.selectedRow == i + this.scrollOffset) {
						this.setSelected(this.scrollOffset + i);
						GameCanvas.pendingKey = 25;
						return true;
					}
					this.setSelected(this.scrollOffset + i);
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public final void onPaint(Graphics graphics) {
		// 绘制菜单背景
		if(!this.compactStyle) {
			this.drawPanel(this.posX, this.posY, this.width, this.height, graphics);
		}
		int left = this.compactStyle ? this.posX : this.posX + 1 + Widget.margin;
		int top = this.compactStyle ? this.posY - 15 : this.posY + 1 + Widget.gap;
		int maxWidth = this.width - (Widget.margin << 1) - 2;
		int maxHeight = this.height - (Widget.gap << 1) - 2;
		int totalRows = this.labels.length + this.titleLines.length;
		int realRows = this.visibleRows + this.titleLines.length;
		boolean longText = totalRows > realRows;
		int scrollBarX = left + maxWidth - 3 + 1;
		int scrollBarY = top + this.titleLines.length * this.rowHeight;
		int scrollBarHeight = maxHeight - this.titleLines.length * this.rowHeight;
		// When labels overflow the window, a 3 px scroll bar plus 2 px of spacing are taken from
		// the text width.
		int textWidth = longText ? maxWidth - 3 - 2 : maxWidth - 1;
		int textOffsetY = 0;
		if(this.compactStyle) {
			GameCanvas.prepareGlyphs("一  二");
			// Centres text inside a highlight image: an image 24 px tall with a 12 px font gives
			// 6.
			textOffsetY = this.highlightImages[0].getHeight() - GameCanvas.font.getHeight() >> 1;
		}
		if(this.icons != null) {
			textWidth -= this.icons[0].getWidth() + 1;
		}
		// 居中画多行标题，先画白色描边
		if(this.titleLines.length != 0) {
			// Each line is drawn in white at four one-pixel offsets, then in the title colour on
			// top, which gives an outline.
			for(int row = 0; row < this.titleLines.length; row++) {
				String lineText = this.titleLines[row];
				int posX = this.posX + (this.width >> 1);
				int posY = top + 1;
				graphics.setColor(16777215);
				graphics.drawString(lineText, posX - 1, posY, 17);
				graphics.drawString(lineText, posX, posY - 1, 17);
				graphics.drawString(lineText, posX + 1, posY, 17);
				graphics.drawString(lineText, posX + 1, posY + 1, 17);
				graphics.setColor(2036747);
				graphics.drawString(lineText, posX, posY, 17);
				top += this.rowHeight;
			}
		}
		if(rowTops == null) {
			rowTops = new int[visibleRows];
		}
		// 画字符串表中可见的每个字符串，遇到空字符串即结束绘制
		for(int i = scrollOffset; i < this.scrollOffset + this.visibleRows; i++) {
			if(i >= labels.length) {
				break;
			}
			// The empty-label test compares references and returns instead of breaking, so the
			// clip reset, soft-key image and scroll bar below are skipped for that frame.
			if(labels[i] == "") {
				return;
			}
			if(this.icons != null) {
				graphics.setClip(left, top, this.icons[i].getWidth(), this.icons[i].getHeight());
				graphics.drawImage(this.icons[i], left, top + (this.icons[i].getHeight() >> 1), 6);
			}
			// 微调剪辑矩形为单元的大小
			if(!this.compactStyle) {
				graphics.setClip(left + this.textOffset, top, textWidth, this.rowHeight);
			} else {
				graphics.setClip(left + this.textOffset, top, textWidth + 12, 22);
			}
			// 记录每个单元的起始位置
			this.rowTops[i - this.scrollOffset] = top;
			// 画选项
			if(i == this.selectedRow) {
				// 选择项的框
				if(!this.compactStyle) {
					graphics.setColor(12902300);
					graphics.fillRect(left + this.textOffset, top, textWidth, this.rowHeight);
					graphics.setColor(0);
				} else {
					graphics.drawImage(this.highlightImages[1], 0, top, 20);
					top += 10;
				}
				// 微调横坐标使选择项字符串卷动
				int overflow = GameCanvas.font.stringWidth(this.labels[i]) - textWidth;
				if(overflow > 0) {
					if(this.scrollingLeft) {
						this.scrollX -= 2;
					} else {
						this.scrollX += 2;
					}
					if(this.scrollX > 10 || this.scrollX < -overflow - 10) {
						this.scrollingLeft = !this.scrollingLeft;
					}
				}
				// 画选择项字符串
				if(this.disabled != null && this.disabled[i]) {
					if(!this.compactStyle) {
						graphics.setColor(10066329);
						GameCanvas.drawText(this.labels[i], left + this.textOffset + this.scrollX, top + 1, 16777215, 0, 20, graphics);
					} else {
						graphics.setColor(19968);
						this.drawTabOrange(left - 10, top - 10, 115, 24, graphics);
						// Compact labels are centred on canvasWidth with anchor 17, so textOffset
						// and scrollX don't move them.
						GameCanvas.drawText(this.labels[i], GameCanvas.canvasWidth >> 1, top - 9 + textOffsetY, 16711680, 16777215, 17, graphics);
					}
				} else if(!this.compactStyle) {
					graphics.setColor(19968);
					GameCanvas.drawText(this.labels[i], left + this.textOffset + this.scrollX, top, 16777215, 0, 20, graphics);
				} else {
					graphics.setColor(19968);
					this.drawTabOrange(left - 10, top - 10, 115, 24, graphics);
					GameCanvas.drawText(this.labels[i], GameCanvas.canvasWidth >> 1, top - 9 + textOffsetY, 16711680, 16777215, 17, graphics);
				}
			} else {
				// 非选择项字符串
				if(this.compactStyle) {
					top += 10;
				}
				if(this.disabled != null && this.disabled[i]) {
					if(!this.compactStyle) {
						graphics.setColor(19968);
						GameCanvas.drawText(this.labels[i], left + this.textOffset, top, 0, 16777215, 20, graphics);
					} else {
						graphics.setColor(19968);
						this.drawTabBlue(left - 10, top - 10, 115, 24, graphics);
						GameCanvas.drawText(this.labels[i], GameCanvas.canvasWidth >> 1, top - 9 + textOffsetY, 3355443, 16777215, 17, graphics);
					}
				} else if(!this.compactStyle) {
					graphics.setColor(0);
					GameCanvas.drawText(this.labels[i], left + this.textOffset, top + 1, 0, 16777215, 20, graphics);
				} else {
					graphics.setColor(0);
					this.drawTabBlue(left - 10, top - 10, 115, 24, graphics);
					GameCanvas.drawText(this.labels[i], GameCanvas.canvasWidth >> 1, top - 9 + textOffsetY, 3355443, 16777215, 17, graphics);
				}
			}
			// Compact rows add 2 px beyond rowHeight, which onPointer's hit ranges do not include;
			// other rows take rowHeight, as the panel height counts them.
			top += this.compactStyle ? this.rowHeight + 2 : this.rowHeight;
		}
		graphics.setClip(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
		if(this.getRightKey() != -1) {
			// Drawn through the canvas's own Graphics, anchored bottom-right (40) at the canvas
			// corner.
			this.screen.getGraphics().drawImage(GameCanvas.softKeyImages[this.getRightKey()], GameCanvas.canvasWidth - 1, GameCanvas.canvasHeight - 1, 40);
		}
		// 显示卷轴
		if(longText) {
			// The ×10000 cancels in integer division, so the thumb is (bar-2)/count plus the
			// remainder. With a bar of 83 and 10 labels, the thumb is 8+1 = 9 px and moves 8 px
			// per row.
			int thumbHeight = (scrollBarHeight - 2) * 10000 / this.labels.length / 10000;
			int thumbExtra = (scrollBarHeight - 2) % this.labels.length;
			graphics.setColor(3355443);
			graphics.fillRect(scrollBarX, scrollBarY, 3, scrollBarHeight);
			graphics.setColor(8947848);
			graphics.fillRect(scrollBarX + 1, scrollBarY + 1 + this.selectedRow * thumbHeight, 1, thumbHeight + thumbExtra);
		}
	}

	/**
	 * 
	 * @param isCardMenu 卡牌菜单，交互完毕后返回选择项键值
	 * @param menu 要显示的菜单
	 */
	public static byte runMenu(boolean isCardMenu, MenuScreen menu, GameCanvas screen) {
		screen.pushWidget(menu);
		byte leftKey = menu.getLeftKey();
		byte rightKey = menu.getRightKey();
		screen.getCurrentState().render(screen.getGraphics());
		int pressedKey;
		while(true) {
			pressedKey = GameCanvas.pollKey();
			if(leftKey != -1 && (pressedKey == 25 || pressedKey == 16)) {
				screen.popWidget();
				// The value or index is narrowed to a byte; a disabled selection returns -2.
				return (byte) (isCardMenu ? menu.getSelectedValue() : menu.getSelectedIndex());
			}
			if(rightKey != -1 && pressedKey == 64) {
				screen.popWidget();
				return -1;
			}
			menu.onKey(pressedKey);
			screen.refresh();
			try {
				Thread.sleep(20L);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static byte runMenuWithDialog(boolean isCardMenu, MenuScreen menu, String[] desc, GameCanvas screen, GameCanvas2 bg) {
		MessageBox msgbox = new MessageBox(screen, MenuScreen.designWidth, MenuScreen.designHeight, bg);
		// desc must have an entry for every row index; a disabled starting row still shows its own.
		int index = menu.selectedRow;
		msgbox.setText(desc[index], 4);
		// The description box sits at offsetX, fontHeight + 6 plus the menu height from the top.
		msgbox.setPosition(MenuScreen.offsetX, GameCanvas.fontHeight + 6 + menu.height);
		msgbox.setActive(true);
		screen.pushWidget(msgbox);
		screen.getCurrentState().render(screen.getGraphics());
		screen.refresh();
		msgbox.attach(menu);
		byte leftKey = menu.getLeftKey();
		byte rightKey = menu.getRightKey();
		int key;
		while(true) {
			key = GameCanvas.pollKey();
			if(leftKey != -1 && (key == 25 || key == 16)) {
				screen.popWidget();
				screen.popWidget();
				return (byte) (isCardMenu ? menu.getSelectedValue() : menu.getSelectedIndex());
			}
			if(rightKey != -1 && key == 64) {
				screen.popWidget();
				screen.popWidget();
				return -1;
			}
			menu.onKey(key);
			// key is reused to hold the row, and the description changes only when the row
			// changed.
			if((key = menu.selectedRow) != index) {
				msgbox.setText(desc[key], 4);
				msgbox.setActive(true);
				index = key;
			}
			screen.refresh();
			try {
				Thread.sleep(20L);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
