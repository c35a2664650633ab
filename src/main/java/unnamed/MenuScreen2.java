/*
 * Runs the title menu. enter() loads the title art, the menu strip and the arrow animations, waits
 * once for sound loading and applies the sound setting. After that, handleKey() is called each
 * frame to move the selection, act on the chosen entry and redraw through render(). render()
 * widens a clip over the strip until it is fully shown, then sets state 2, the only state in which
 * keys are acted on. The settings sub-menu reports back through the Widget callbacks, and the exit
 * path runs its own blocking dialog loop. State 3 means the game is leaving and stops render,
 * pause and resume.
 */
package unnamed;

import efgame.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 初始菜单
public final class MenuScreen2 implements EventListener, GameState
{

	/**
	 * Canvas given to enter(); used for soft keys, the widget stack, state changes and flushing
	 * the buffer.
	 */
	private GameCanvas gameCanvas;
	private String[] menuItems;
	/**
	 * Parallel to menuItems: the action code the switch in handleKey runs for each entry, so entry
	 * 4 runs case 5 and entry 5 runs case 4.
	 */
	private byte[] menuActions;
	private static int screenWidth;
	private static int screenHeight;
	private MenuScreen subMenu;
	private Graphics bufferGraphics;
	/**
	 * Static, so the selection carries over between instances; enter() only forces it to 1 when a
	 * chapter flag is saved.
	 */
	private static int selectedIndex;
	private Image background;
	private Image listImage;
	/**
	 * Starts at the strip image width and shrinks by scrollStep each render; it is the part of the
	 * strip still hidden, and 0 once fully shown.
	 */
	private int listWidth;
	private int scrollStep = 4;
	private int menuCount;
	private Image splashImage;
	/**
	 * 0 after enter, 2 once the strip is revealed and keys are accepted, 3 once the game is
	 * leaving.
	 */
	private byte state;
	private Animation arrowUp;
	private Animation arrowDown;
	private GameMIDlet midlet;
	/**
	 * Static, so the sound loader runs once per process rather than once per menu entry.
	 */
	private static boolean initialized = false;
	private int bgScrollX;
	private int bgScrollY;
	private String message;
	/**
	 * Counts 0 to 16 and wraps; the arrows are drawn only while it is below 8, so they blink.
	 */
	private int frameCounter;
	public static String introText;
	/**
	 * True while runExitDialog owns the screen, so handleKey does not draw the menu over the
	 * dialog.
	 */
	private boolean inModal;
	private boolean paused;

	public MenuScreen2()
	{
		message = "";
		inModal = false;
	}
	static
	{
		introText = "\n游戏简介：具备RPG的人物剧情与神话坐骑相结合，享受游戏中神兽坐骑的养成与改造的感觉。当可怕和动乱降临于人间，一个胸无大志、贪玩、做事马虎而又不知道是天才还是蠢才的家伙正在完成他的使命，拯救苦难大众，这样真能行吗？\n键盘控制方式:\n方向键上/数字键2：菜单指令向上移动/人物向上移动\n方向键下/数字键8：菜单指令向下移动/人物向下移动 \n方向键左/数字键4：菜单指令向左移动/人物向左移动\n方向键右/数字键6：菜单指令向右移动/人物向右移动\n导航中心键/数字键5：对话/确认\n左软键：确定/游戏中调出菜单\n右软键：取消/返回";
	}

	public final void enter(GameCanvas canvas)
	{
		gameCanvas = canvas;
		// All drawing in this class goes to this buffer and appears only when flushGraphics is
		// called.
		bufferGraphics = canvas.getGraphics();
		screenWidth = GameCanvas.getScreenWidth();
		screenHeight = GameCanvas.getScreenHeight();
		midlet = (GameMIDlet) canvas.getMidlet();
		// The screen is cleared to black and shown before the slower loading below.
		bufferGraphics.setColor(0);
		bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
		canvas.flushGraphics();
		try
		{
			// The list image comes from the title set loaded here, and its width seeds the reveal
			// in render.
			Animation.load("title", null, false, (byte) 0);
			listImage = Animation.find("list", false).getImage();
			listWidth = listImage.getWidth();
			Animation.load("arrow", null, false, (byte) 0);
			arrowUp = Animation.find("arrowup", false);
			arrowDown = Animation.find("arrowdown", false);

			menuActions = new byte[]
			{ 0, 1, 2, 3, 5, 4, 6 };
			menuItems = new String[]
			{ "初出茅庐",
			"故事进度", "更多游戏", "游戏设置", "关于我们", "游戏说明", "退出江湖" };
			menuCount = menuActions.length;
			// If any of the three chapter save flags is set, the selection starts on the progress
			// entry instead of the new-game entry.
			if (GameCanvas2.saveData[1] != 0
					|| GameCanvas2.saveData[2] != 0
					|| GameCanvas2.saveData[3] != 0)
			{
				selectedIndex = 1;
			}
			background = GameCanvas.loadImage("/title.png");
			splashImage = Image.createImage("/sprite/last.png");
			// First entry only: starts the SoundLoader and polls its loading flag every 100 ms,
			// blocking this thread until it finishes.
			if (!initialized)
			{
				new SoundLoader(canvas.getMidlet(), canvas);
				Thread.sleep(100L);
				while (SoundLoader.loading)
				{
					Thread.sleep(100L);
				}
				Thread.sleep(100L);
				initialized = true;
			}
			// The loader's sound result is applied only once; later entries keep whatever the
			// settings menu chose. settingsApplied is also what lets render start the strip
			// reveal.
			if (!GameCanvas2.settingsApplied)
			{
				if (SoundLoader.soundEnabled)
				{
					GameCanvas2.setSound((byte) 1, false);
				}
				else
				{
					GameCanvas2.setSound((byte) 0, false);
				}
			}
			GameCanvas2.settingsApplied = true;
			state = 0;
		}
		catch (Exception error)
		{
			// A loading failure is printed and the menu carries on with whatever loaded before it.
			error.printStackTrace();
		}
		if (GameCanvas2.isSoundOn())
		{
			GameCanvas2.playMusic((byte) 0, (byte) -1);
		}
	}

	public final void goBack()
	{
		// Restores the menu's soft key layout.
		gameCanvas.setSoftKeys((byte) 0, (byte) -1);
	}

	/**
	 * Drops the menu images, stops music and requests a collection before the next state takes
	 * over.
	 */
	public final void release()
	{
		background = null;
		arrowUp = null;
		arrowDown = null;
		splashImage = null;
		GameCanvas2.stopMusic((byte) 100);
		System.gc();
		try
		{
			Thread.sleep(20L);
		}
		catch (Exception error)
		{
			error.printStackTrace();
		}
	}

	public final void handleKey(int keyCode)
	{
		// Keys act only after render has set state 2, that is, after the strip reveal.
		if ((state != 0) && (state == 2))
		{
			// Up and down wrap: moving up from 0 selects menuCount - 1, which is 6, and moving
			// down from 6 selects 0.
			if (keyCode == 1)
			{
				selectedIndex--;
				if (selectedIndex < 0)
				{
					selectedIndex = (menuCount - 1);
				}
			}
			else if (keyCode == 2)
			{
				selectedIndex += 1;
				if (selectedIndex >= menuCount)
				{
					selectedIndex = 0;
				}
			}
			else if ((keyCode == 16) || (keyCode == 25))
				switch (menuActions[selectedIndex])
				{
				// New game: startChapter -1, then state 4.
				case 0:
					GameCanvas2.startChapter = -1;
					gameCanvas.changeState((byte) 4);
					break;
				case 1:
					// Progress: if any of saveData[1..3] is non-zero, all three chapter names are
					// listed. Otherwise no list is built and the code falls through to a new game.
					byte chapterFlags[] =
					{ GameCanvas2.saveData[1], GameCanvas2.saveData[2],
							GameCanvas2.saveData[3] };
					String chapterLabels[] = null;
					for (int i = 0; i < chapterFlags.length; i++)
					{
						if (chapterFlags[i] != 0)
						{
							chapterLabels = new String[]
							{ GameCanvas2.chapterNames[0], GameCanvas2.chapterNames[1],
									GameCanvas2.chapterNames[2] };
							break;
						}
					}
					if (chapterLabels != null)
					{
						// The menu is given one row beyond the labels, placed at MenuScreen's
						// offset and centred vertically.
						MenuScreen progressMenu = new MenuScreen(screenWidth, chapterLabels.length + 1,
								"故事进度", chapterLabels, null, null, gameCanvas, this, null);
						progressMenu.setPosition(MenuScreen.offsetX,
								(screenHeight >> 1) - (progressMenu.getHeight() >> 1));
						progressMenu.setSize(MenuScreen.designWidth, progressMenu.getHeight());
						progressMenu.setSoftKeys((byte) 0, (byte) 1);
						// runMenu blocks and returns the chosen row or -1; a row starts only if
						// its flag is exactly 1, e.g. choice 2 checks saveData[3].
						byte choice = MenuScreen.runMenu(false, progressMenu, gameCanvas);
						if ((choice != -1) && (GameCanvas2.saveData[choice + 1] == 1))
						{
							GameCanvas2.startChapter = choice;
							gameCanvas.changeState((byte) 4);

						}
						break;
					}
					else
					{
						GameCanvas2.startChapter = -1;
						gameCanvas.changeState((byte) 4);
						break;
					}
				// More games: state 3 stops further drawing, and the quit flag is set whether or
				// not the platform request throws.
				case 2:
					try
					{
						state = 3;

						midlet.platformRequest("http://gamecenter.example/go");
						GameMIDlet.quitRequested = true;
					}
					catch (Exception error)
					{
						error.printStackTrace();
						GameMIDlet.quitRequested = true;

					}
					GameMIDlet.quitRequested = true;
					break;
				case 3:
					// Labels reflect the current sound and speed settings; the values 0 and 1 come
					// back through getSelectedValue in onItemSelected.
					String[] labels =
					{ GameCanvas2.isSoundOn() ? "声音-已开" : "声音-已关",
							GameCanvas2.isFastSpeed() ? "移动速度-快" : "移动速度-慢" };
					byte[] values =
					{ 0, 1 };
					subMenu = new MenuScreen(screenWidth, values.length + 1,
							"系统选项", labels, null, values, gameCanvas, this, null);
					subMenu.setPosition(MenuScreen.offsetX,
							(screenHeight >> 1) - (subMenu.getHeight() >> 1));
					subMenu.setSize(MenuScreen.designWidth, subMenu.getHeight());
					subMenu.setListener(this);
					subMenu.setSoftKeys((byte) 0, (byte) 1);
					// Pushed rather than run, so the result arrives later through the listener
					// callbacks.
					gameCanvas.pushWidget(subMenu);
					break;
				case 4:
					// Pending keys are cleared and the frame flushed before the intro text is
					// shown for 60.
					GameCanvas.clearKeys();
					gameCanvas.flushGraphics();
					gameCanvas.showText(introText, 60L);
					gameCanvas.setSoftKeys((byte) 0, (byte) -1);
					break;
				case 5:
					// Same sequence as the intro entry, showing the about text.
					GameCanvas.clearKeys();
					gameCanvas.flushGraphics();
					gameCanvas
							.showText("\n"
									+ "黑暗崛起：勇闯魔兽岛\n版本号：V1.0.0  \n示例工作室版权所有\n客服电话：010－55501234 \n邮箱:service@studio.example",
									60L);
					gameCanvas.setSoftKeys((byte) 0, (byte) -1);
					break;
				case 6:
					// The first dialog labels its left key "否" and returns true for it, so only
					// the right key (false) continues. In the second dialog, the left key opens
					// the portal page and the right key does not; both lead to quitting.
					if (runExitDialog((byte) 1, (byte) 0, (byte) 1) == false)
					{
						if (runExitDialog((byte) 0, (byte) 1, (byte) 2) == true)
						{
							state = 3;
							try
							{
								midlet.platformRequest("http://gamecenter.example/go");
							}
							catch (Exception error)
							{
								error.printStackTrace();
							}
						}
						state = 3;
						GameMIDlet.quitRequested = true;
					}
					break;
				default:
				}
			// Pending keys are cleared after every frame spent in state 2.
			GameCanvas.clearKeys();
		}
		// Both offsets step by -1 and wrap from -screenWidth back to +screenWidth.
		bgScrollX -= 1;
		if (bgScrollX <= -screenWidth)
		{
			bgScrollX = screenWidth;
		}
		bgScrollY -= 1;
		if (bgScrollY <= -screenWidth)
		{
			bgScrollY = screenWidth;
		}
		frameCounter += 1;
		if (frameCounter > 16)
		{
			frameCounter = 0;
		}
		// Skips the redraw while a modal dialog is drawing its own frames.
		if (!inModal)
		{
			render(bufferGraphics);
		}
	}

	public final void render(Graphics g)
	{
		// Nothing is drawn once the game is leaving.
		if (state == 3) 
		{
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Anchor 3 is HCENTER|VCENTER, so the background is centred on screen.
		g.drawImage(background, screenWidth >> 1, screenHeight >> 1, 3);
		if (message != null)
		{
			GameCanvas.drawText(message, screenWidth >> 1, screenHeight
					- GameCanvas.fontHeight - 2, 16777215, 0, 17, g);
		}
		if (GameCanvas2.settingsApplied)
		{
			boolean revealing = true;
			// With a strip 100 wide and scrollStep 4, the reveal takes 25 frames; after 10 frames
			// listWidth is 60 and the clip is 40 wide, centred.
			if (listWidth != 0)
			{
				listWidth -= scrollStep;
			}
			if (listWidth <= 0)
			{
				listWidth = 0;
				g.setClip(0, 0, screenWidth, screenHeight);
				revealing = false;
			}
			else
			{
				// reveal the menu strip from the centre outwards
				g.setClip(
						(screenWidth >> 1)
								- ((listImage.getWidth() >> 1) - (listWidth >> 1)),
						screenHeight - GameCanvas.fontHeight - 56,
						listImage.getWidth() - listWidth,
						listImage.getHeight());
				g.drawImage(listImage, screenWidth >> 1, screenHeight
						- GameCanvas.fontHeight - 56, 17);
			}
			// listWidth stays 0, so this runs on every later render, resetting state 2, the keys
			// and the soft keys each frame.
			if (!revealing)
			{
				state = 2;
				GameCanvas.clearKeys();
				gameCanvas.setSoftKeys((byte) 0, (byte) -1);
		        
			}
		}
		// Only the selected label is drawn, centred on the strip with an outline.
		if (state == 2)
		{
			g.drawImage(listImage, screenWidth >> 1, screenHeight
					- GameCanvas.fontHeight - 56, 17);
			// Entry 2 gets a red outline; every other entry uses a dark outline colour.
			if (selectedIndex == 2)
			{
				drawOutlinedText(menuItems[selectedIndex], screenWidth >> 1,
						screenHeight - GameCanvas.fontHeight - 40, 16777215, 16711680,
						17, g);
			}
			else
			{
				drawOutlinedText(menuItems[selectedIndex], screenWidth >> 1,
						screenHeight - GameCanvas.fontHeight - 40, 16777215, 2036747,
						17, g);
			}
			if (frameCounter < 8)
			{
				arrowUp.draw(screenWidth >> 1, screenHeight - GameCanvas.fontHeight - 47,
						g);
				arrowDown.draw(screenWidth >> 1, (screenHeight - 40)
						+ GameCanvas.fontHeight - 7, g);
			}
		}
	}

	/**
	 * The outline colour is drawn at four one-pixel offsets and the white text over it, giving an
	 * outline; the border and anchor arguments are not used.
	 */
	private static void drawOutlinedText(String text, int x, int y, int border,
			int outlineColor, int anchor, Graphics g)
	{
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, 17);
		g.drawString(text, x, y - 1, 17);
		g.drawString(text, x + 1, y, 17);
		g.drawString(text, x, y + 1, 17);
		g.setColor(16777215);
		g.drawString(text, x, y, 17);
	}

	/**
	 * Toggles sound or move speed by the row's value and relabels that row, then closes the menu,
	 * so one toggle is applied per opening.
	 */
	public final void onItemSelected(Widget item)
	{
		if (item == subMenu)
		{
			if (subMenu.getSelectedValue() == 0)
			{
				if (GameCanvas2.isSoundOn())
				{
					GameCanvas2.setSound((byte) 0, false);
					subMenu.setLabel("声音-已关", subMenu.getSelectedIndex());
				}
				else
				{
					GameCanvas2.setSound((byte) 1, false);
					subMenu.setLabel("声音-已开", subMenu.getSelectedIndex());
				}
			}
			else if (subMenu.getSelectedValue() == 1)
			{
				if (GameCanvas2.isFastSpeed())
				{
					// Speed 4 is labelled slow and 8 fast; isFastSpeed decides which one to switch
					// to.
					GameCanvas2.setMoveSpeed((byte) 4);
					subMenu.setLabel("移动速度-慢", subMenu.getSelectedIndex());
				}
				else
				{
					GameCanvas2.setMoveSpeed((byte) 8);
					subMenu.setLabel("移动速度-快", subMenu.getSelectedIndex());
				}
			}
			// Cleared before popWidget, so a later callback for the same widget no longer matches.
			subMenu = null;
			gameCanvas.popWidget();
			GameCanvas.clearKeys();
			gameCanvas.setSoftKeys((byte) 0, (byte) -1);
		}
	}

	/**
	 * Touch input is not handled; false is returned.
	 */
	public final boolean onTouch(final int x, int y)
	{
		return false;
	}

	public final void onCancel(Widget item)
	{
		// Cancel closes the menu without changing settings.
		if (item == subMenu)
		{
			subMenu = null;
			gameCanvas.popWidget();
			GameCanvas.clearKeys();
			gameCanvas.setSoftKeys((byte) 0, (byte) -1);
		}
	}

	public final void onDismiss(Widget item)
	{
		// Dismissing the menu counts as selecting its current row, so the toggle is applied.
		onItemSelected(item);
	}

	// returns true for the left soft key / fire, false for the right soft key
	private boolean runExitDialog(byte allowConfirm, byte allowCancel, byte dialogType)
	{
		// Set before the blocking loop so handleKey stops drawing; the current state is rendered
		// once first.
		inModal = true;
		gameCanvas.getCurrentState().render(gameCanvas.getGraphics());
		while (true)
		{
			// Blocks the calling thread, polling a key about every 20 ms until a confirm or cancel
			// key arrives.
			int key = GameCanvas.pollKey();
			// Key 25 always confirms and key 16 confirms unless allowConfirm is 3. Only dialog
			// type 1 clears inModal on confirm.
			if ((allowConfirm != -1)
					&& ((key == 25) || ((key == 16) && (allowConfirm != 3))))
			{
				if (dialogType == 1)
				{
					inModal = false;
				}
				return true;
			}
			// Key 64 cancels when allowCancel is not -1; both calls in handleKey pass 0 or 1, so
			// cancel is always possible.
			if ((allowCancel != -1) && (key == 64))
			{
				return false;
			}
			bufferGraphics.setColor(0);
			bufferGraphics.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
			// Type 1 draws the confirm text, a divider, and left and right key boxes, each two
			// glyph widths plus 4 wide.
			if (dialogType == 1)
			{
				GameCanvas.drawText("确认退出", GameCanvas.canvasWidth >> 1,
						GameCanvas.canvasHeight >> 1, 16777215, 0, 17, bufferGraphics);
				bufferGraphics.fillRect(0, GameCanvas.canvasHeight - 10
						- GameCanvas.fontHeight, GameCanvas.canvasWidth, 1);
				bufferGraphics.setColor(65280);
				bufferGraphics.fillRect(2, GameCanvas.canvasHeight - 4
						- GameCanvas.fontHeight,
						(GameCanvas.stringWidth("一") << 1) + 4, GameCanvas.fontHeight + 2);
				bufferGraphics.setColor(16711680);
				bufferGraphics.fillRect(GameCanvas.canvasWidth - 6
						- (GameCanvas.stringWidth("一") << 1), GameCanvas.canvasHeight - 4
						- GameCanvas.fontHeight,
						(GameCanvas.stringWidth("一") << 1) + 4, GameCanvas.fontHeight + 2);
				GameCanvas.drawText("否", 8, GameCanvas.canvasHeight - 2, 16777215, 0,
						36, bufferGraphics);
				GameCanvas.drawText("是", GameCanvas.canvasWidth - 8,
						GameCanvas.canvasHeight - 2, 16777215, 0, 40, bufferGraphics);
			}
			else
			{
				// Other types show the splash image with three centred lines; the box colours are
				// swapped relative to type 1.
				bufferGraphics.drawImage(splashImage, GameCanvas.canvasWidth >> 1,
						GameCanvas.canvasHeight >> 1, 3);
				GameCanvas.drawText("更多精彩游戏", GameCanvas.canvasWidth >> 1,
						(GameCanvas.canvasHeight >> 1) - GameCanvas.fontHeight - 3, 16777215,
						0, 17, bufferGraphics);
				GameCanvas.drawText("尽在游戏频道", GameCanvas.canvasWidth >> 1,
						GameCanvas.canvasHeight >> 1, 16777215, 0, 17, bufferGraphics);
				GameCanvas.drawText("portal.example", GameCanvas.canvasWidth >> 1,
						(GameCanvas.canvasHeight >> 1) + GameCanvas.fontHeight + 3, 16777215,
						0, 17, bufferGraphics);
				bufferGraphics.fillRect(0, GameCanvas.canvasHeight - 10
						- GameCanvas.fontHeight, GameCanvas.canvasWidth, 1);
				bufferGraphics.setColor(16711680);
				bufferGraphics.fillRect(2, GameCanvas.canvasHeight - 4
						- GameCanvas.fontHeight,
						(GameCanvas.stringWidth("一") << 1) + 4, GameCanvas.fontHeight + 2);
				bufferGraphics.setColor(65280);
				bufferGraphics.fillRect(GameCanvas.canvasWidth - 6
						- (GameCanvas.stringWidth("一") << 1), GameCanvas.canvasHeight - 4
						- GameCanvas.fontHeight,
						(GameCanvas.stringWidth("一") << 1) + 4, GameCanvas.fontHeight + 2);
				GameCanvas.drawText("确认", 4, GameCanvas.canvasHeight - 2, 16777215, 0,
						36, bufferGraphics);
				GameCanvas.drawText("退出", GameCanvas.canvasWidth - 4,
						GameCanvas.canvasHeight - 2, 16777215, 0, 40, bufferGraphics);
			}
			// The frame is pushed to the screen on each pass of the loop.
			gameCanvas.flushGraphics();
			gameCanvas.serviceRepaints();
			try
			{
				Thread.sleep(20L);
			}
			catch (Exception error)
			{
				error.printStackTrace();
			}
		}
	}

	/**
	 * Acts only when not leaving, after initialization and while paused; it reacquires the
	 * graphics buffer and sets the resumed flag, which resumeMusic clears.
	 */
	public final void resume()
	{
		if (state == 3) 
		{
			return;
		}
		if (!initialized) 
		{
			return;
		}
		if (!paused) 
		{
			return;
		}
		bufferGraphics = gameCanvas.getGraphics();
		GameCanvas.resumed = true;
		paused = false;
	}

	/**
	 * Pauses sound at most once per pause, with the same guards as resume.
	 */
	public final void pause()
	{
		if (state == 3) 
		{
			return;
		}
		if (!initialized) 
		{
			return;
		}
		if (paused) 
		{
			return;
		}
		SoundPlayer.pause();
		paused = true;
	}

	public final void resumeMusic()
	{
		GameCanvas.resumed = false;
		// Sound resumes only when bit 0 of saveData[0] is set.
		if ((GameCanvas2.saveData[0] & 0x1) != 0)
		{
			SoundPlayer.resume();
		}
	}
}
