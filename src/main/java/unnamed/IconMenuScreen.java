/*
 * Shows a wrap-around icon carousel: the selected item's large icon sits at screen centre, with
 * the next item's small icon on the left and the previous item's on the right. onKey moves the
 * selection and starts an arrow animation. While either arrow's state is nonzero, onPaint draws
 * only that arrow, and further steps that way are ignored. runIconMenu polls keys until a confirm,
 * a number-key pick or a cancel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 菜单界面
public final class IconMenuScreen extends Widget {

	private String[] titleLines;// 标题
	private byte[] values; // 每个选项的值
	private Image[] icons;// 每个选项之图标
	private Image[] sideIcons; // 相邻选项图标
	private int selectedIndex; // 选择项下标
	private GameCanvas screen;
	private GameCanvas2 game;
	private Animation leftArrow;
	private Animation rightArrow;
	private long lastFrameTime;

	public IconMenuScreen(String title, String[] items, byte[] itemValues, GameCanvas canvas, GameCanvas2 game) {
		super();
		screen = canvas;
		this.game = game;
		try {
			// Any exception while loading the animation set or its icon frames is printed and
			// construction goes on, so fields set later in this block may stay null.
			Animation.load("warmenu", null, false, (byte) 0);
			leftArrow = Animation.find("left", true);
			rightArrow = Animation.find("right", true);
			{
				icons = new Image[itemValues.length];
				sideIcons = new Image[itemValues.length];
				for(int i = 0; i < itemValues.length; ++i) {
					// A large and a small icon are fetched for each item index, so the resource
					// set needs a pair for every index below itemValues.length.
					icons[i] = Animation.find("icon0_" + i, false).getImage();
					sideIcons[i] = Animation.find("icon1_" + i, false).getImage();
				}
			}
			this.setSize(GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
			this.setPosition(0, 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// 标题不显示
		this.initItems(null, items, itemValues);
	}

	private void initItems(String title, String[] items, byte[] itemValues) {
		if(title != null) {
			Vector v = new Vector();
			GameCanvas.wrapText(v, title, this.width - Widget.margin - 2);
			titleLines = new String[v.size()];
			v.copyInto(titleLines);
		} else {
			titleLines = new String[0];
		}
		values = itemValues;
	}

	public final void onKey(int keyCode) {
		if(this.checkRepeat(keyCode)) {
			return;
		}
		// 屏幕向上
		if(keyCode == 1) {
			// Keys 1 and 4 step forward, and 2 and 8 step back, each only while that arrow is
			// idle. With 5 values, forward from 4 gives 5, which wraps to 0. Back from 0 sets 5,
			// then decrements to 4.
			if(rightArrow.state == 0) {
				rightArrow.setState((byte) 1);
				selectedIndex++;
				if(selectedIndex == values.length) {
					selectedIndex = 0;
				}
			}
		} else if(keyCode == 2) {
			if(leftArrow.state == 0) {
				leftArrow.setState((byte) 1);
				if(selectedIndex == 0) {
					selectedIndex = values.length;
				}
				selectedIndex--;
			}
		} else if(keyCode == 4) {
			if(rightArrow.state == 0) {
				rightArrow.setState((byte) 1);
				selectedIndex++;
				if(selectedIndex == values.length) {
					selectedIndex = 0;
				}
			}
		} else if(keyCode == 8) {
			if(leftArrow.state == 0) {
				leftArrow.setState((byte) 1);
				if(selectedIndex == 0) {
					selectedIndex = values.length;
				}
				selectedIndex--;
			}
		}
	}

	public final boolean onPointer(int x, int y) {
		// Both branches return false, so pointer input never changes the selection here.
		if(x >= this.posX && x <= this.posX + this.width) {
			return false;
		}
		return false;
	}

	public final void release() {
		icons = null;
		sideIcons = null;
		leftArrow = null;
		rightArrow = null;
	}

	public final void onPaint(Graphics graphics) {
		// 绘制菜单背景
		game.render(graphics);
		graphics.setClip(0, 0, screen.getWidth(), screen.getHeight());
		long currentTime;
		// An animating left arrow wins over the right one, and the icons are drawn only when both
		// arrows are idle.
		if(leftArrow.state != 0) {
			leftArrow.draw(GameCanvas.getScreenWidth() >> 1, (GameCanvas.getScreenHeight() >> 1) + 50, graphics);
			// Frames advance by wall-clock time, at most one per 40 ms; both arrows share
			// lastFrameTime.
			if((currentTime = System.currentTimeMillis()) - lastFrameTime >= 40L) {
				lastFrameTime = currentTime;
				leftArrow.nextFrame();
			}
		} else if(rightArrow.state != 0) {
			rightArrow.draw(GameCanvas.getScreenWidth() >> 1, (GameCanvas.getScreenHeight() >> 1) + 50, graphics);
			if((currentTime = System.currentTimeMillis()) - lastFrameTime >= 40L) {
				lastFrameTime = currentTime;
				rightArrow.nextFrame();
			}
		} else if(leftArrow.state == 0) {
			leftArrow.draw(GameCanvas.getScreenWidth() >> 1, (GameCanvas.getScreenHeight() >> 1) + 50, graphics);
			graphics.setClip(0, 0, screen.getWidth(), screen.getHeight());
			graphics.drawImage(icons[selectedIndex], GameCanvas.getScreenWidth() >> 1, (GameCanvas.getScreenHeight() >> 1) + 25, 17);
			// 绘制两侧相邻选项的图标
			if(selectedIndex == values.length - 1) {
				graphics.drawImage(sideIcons[0], (GameCanvas.getScreenWidth() >> 1) - 48, (GameCanvas.getScreenHeight() >> 1) + 2, 17);
			} else {
				graphics.drawImage(sideIcons[selectedIndex + 1], (GameCanvas.getScreenWidth() >> 1) - 48, (GameCanvas.getScreenHeight() >> 1) + 2, 17);
			}
			if(selectedIndex == 0) {
				graphics.drawImage(sideIcons[values.length - 1], (GameCanvas.getScreenWidth() >> 1) + 44, (GameCanvas.getScreenHeight() >> 1) + 2, 17);
			} else {
				graphics.drawImage(sideIcons[selectedIndex - 1], (GameCanvas.getScreenWidth() >> 1) + 44, (GameCanvas.getScreenHeight() >> 1) + 2, 17);
			}
		}
	}

	/**
	 * 
	 * @param menu 要显示的菜单
	 */
	public static byte runIconMenu(IconMenuScreen menu, GameCanvas screen) {
		screen.pushWidget(menu);
		byte leftKey = menu.getLeftKey();
		byte rightKey = menu.getRightKey();
		screen.getCurrentState().render(screen.getGraphics());
		int pressedKey;
		while(true) {
			pressedKey = GameCanvas.pollKey();
			// 数字键直接选择对应选项
			if(pressedKey == GameCanvas.KEY_NUM1) {
				screen.popWidget();
				return menu.values[1];
			} else if(pressedKey == GameCanvas.KEY_NUM3) {
				screen.popWidget();
				return menu.values[2];
			} else if(pressedKey == GameCanvas.KEY_NUM7) {
				screen.popWidget();
				return menu.values[4];
			} else if(pressedKey == GameCanvas.KEY_NUM9) {
				screen.popWidget();
				return menu.values[3];
			} else if(leftKey != -1 && (pressedKey == 25 || pressedKey == 16)) {
				screen.popWidget();
				return menu.values != null && menu.values.length > 0 ? menu.values[menu.selectedIndex] : (byte) -1;
			} else if(rightKey != -1 && pressedKey == 64) {
				screen.popWidget();
				return -3;
			}
			menu.onKey(pressedKey);
			screen.refresh();
			try {
				Thread.sleep(25L);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
