package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import efgame.GameMIDlet;

/**
 * The game's canvas: runs the frame loop, turns key events into the game's key codes, holds the
 * current state and the chain of open widgets, and draws text and images for every screen.
 */
public final class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static int fontHeight = font.getHeight();
    /**
     * The width of one CJK ideograph.
     */
    public static int charWidth = font.charWidth('\u4e00');
    public static int canvasWidth;
    public static int canvasHeight;
    public static Image[] softKeyImages;
    /** The next key code for the game, 0 when none is waiting. */
    public static int pendingKey;
    /** Set by a state's resume(); the loop then calls its resumeMusic(). */
    public static boolean resumed;
    private static boolean dirty;
    /**
     * The canvas's own off-screen graphics, kept static so the static drawing helpers can use it.
     */
    private static Graphics buffer;

    private GameMIDlet midlet;
    private GameState current;
    private byte mode = -1;
    /**
     * 0 makes the first frame enter the title state.
     */
    private byte nextMode = 0;
    private Widget widgets;
    private byte leftSoftKey = -1;
    private byte rightSoftKey = -1;

    public GameCanvas(GameMIDlet midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
        buffer = getGraphics();
        softKeyImages = new Image[] { loadImage("/soft0.png"), loadImage("/soft1.png") };
    }

    public void run() {
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        while (!GameMIDlet.quitRequested) {
            // A state switch happens only at the top of a frame; the open widgets are discarded
            // with the old state.
            if (nextMode != -1) {
                byte id = nextMode;
                nextMode = -1;
                widgets = null;
                if (current != null) {
                    // The old state is released before the new one enters.
                    current.release();
                }
                // Every id other than 4 builds the title state.
                current = id == 4 ? (GameState) new GameCanvas2() : new MenuScreen2();
                mode = id;
                current.enter(this);
            }
            // resume() runs on the MIDlet's thread and only sets the flag; the music restarts here
            // on the loop thread.
            if (resumed) {
                current.resumeMusic();
            }
            // One key per frame: keyPressed overwrites pendingKey, so of the presses between two
            // polls only the last is kept.
            int key = pollKey();
            // While a widget is open, the state receives no keys.
            if (widgets != null) {
                widgets.handleKey(key);
                refresh();
            } else {
                current.handleKey(key);
                // The soft keys are drawn after the state so they stay on top.
                drawSoftKeys(leftSoftKey, rightSoftKey);
                flushGraphics();
            }
            try {
                // At most about 20 frames a second, since each frame sleeps 50 ms besides its
                // work.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        midlet.notifyDestroyed();
    }

    protected void keyPressed(int keyCode) {
        int key = 0;
        // -6 and -7 are the left and right soft keys on common handsets. Game codes: 1 up, 2 down,
        // 4 left, 8 right, 16 left soft, 25 fire, 64 right soft.
        if (keyCode == -6) {
            key = 16;
        } else if (keyCode == -7) {
            key = 64;
        } else if (keyCode == KEY_NUM2) {
            key = 1;
        } else if (keyCode == KEY_NUM8) {
            key = 2;
        } else if (keyCode == KEY_NUM4) {
            key = 4;
        } else if (keyCode == KEY_NUM6) {
            key = 8;
        } else if (keyCode == KEY_NUM5) {
            key = 25;
        } else if (keyCode == KEY_NUM1 || keyCode == KEY_NUM3 || keyCode == KEY_NUM7 || keyCode == KEY_NUM9) {
            // The corner digits pass through as their character codes, e.g. KEY_NUM1 is 49.
            key = keyCode;
        } else if (keyCode < 0) {
            int action = getGameAction(keyCode);
            if (action == UP) {
                key = 1;
            } else if (action == DOWN) {
                key = 2;
            } else if (action == LEFT) {
                key = 4;
            } else if (action == RIGHT) {
                key = 8;
            } else if (action == FIRE) {
                key = 25;
            }
        }
        // Unmapped keys leave a waiting key in place.
        if (key != 0) {
            pendingKey = key;
        }
    }

    protected void pointerPressed(int x, int y) {
        if (widgets != null) {
            widgets.dispatchPointer(x, y);
        } else if (current != null) {
            current.onTouch(x, y);
        }
    }

    public Graphics getGraphics() {
        return super.getGraphics();
    }

    public MIDlet getMidlet() {
        return midlet;
    }

    public GameState getCurrentState() {
        return current;
    }

    /** The game being played; only valid while the state is the game (mode 4). */
    public GameCanvas2 currentScreen() {
        // The cast throws in any other state.
        return (GameCanvas2) current;
    }

    /** The id of the current state: 4 for the game, 0 for the title. */
    public byte getMode() {
        return mode;
    }

    /** Switches to state id at the start of the next frame, so the caller can finish its frame. */
    public void changeState(byte id) {
        // Only the last request before the next frame takes effect.
        nextMode = id;
    }

    public void setSoftKeys(byte left, byte right) {
        leftSoftKey = left;
        rightSoftKey = right;
    }

    public void hideMenu() {
        setSoftKeys((byte) -1, (byte) -1);
    }

    /** Adds a widget on top of the open ones; it receives the keys until it is popped. */
    public void pushWidget(Widget widget) {
        // The chain runs from the bottom widget through next to the top one; popWidget() and
        // refresh() treat its last link as the top.
        if (widgets == null) {
            widgets = widget;
        } else {
            widgets.addChild(widget);
        }
        // Keeps the key that opened the widget from reaching it.
        clearKeys();
    }

    /** Closes and releases the top widget; the ones below repaint, and the state gets the screen back when none is left. */
    public void popWidget() {
        if (widgets == null) {
            return;
        }
        Widget below = null;
        Widget top = widgets;
        // Walks to the last link and keeps the one before it, which becomes the new top.
        while (top.next != null) {
            below = top;
            top = top.next;
        }
        if (below == null) {
            widgets = null;
        } else {
            below.next = null;
        }
        top.release();
        markDirty();
        clearKeys();
        // goBack() is called only when the last widget closes.
        if (widgets == null && current != null) {
            current.goBack();
        }
    }

    /** Paints the open widgets and shows the frame. */
    public void refresh() {
        if (widgets != null) {
            // After a pop or a text page, every open widget repaints, so the area the closed one
            // covered is drawn again.
            if (dirty) {
                dirty = false;
                for (Widget w = widgets; w != null; w = w.next) {
                    w.markDirty(true);
                }
            }
            Widget top = widgets;
            while (top.next != null) {
                top = top.next;
            }
            widgets.paintChain(buffer);
            // Painting may leave a narrower clip, and the soft keys lie at the screen's corners.
            buffer.setClip(0, 0, canvasWidth, canvasHeight);
            // The soft keys shown are the top widget's.
            drawSoftKeys(top.getLeftKey(), top.getRightKey());
        }
        flushGraphics();
    }

    private void drawSoftKeys(byte left, byte right) {
        if (left != -1) {
            // left and right index softKeyImages, so only 0 and 1 are valid besides -1.
            buffer.drawImage(softKeyImages[left], 1, canvasHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (right != -1) {
            buffer.drawImage(softKeyImages[right], canvasWidth - 1, canvasHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * Shows a text page until a soft key or fire; up and down scroll it. delay is the time of one
     * frame in milliseconds.
     */
    public void showText(String text, long delay) {
        Vector lines = new Vector();
        wrapText(lines, text, canvasWidth - 8);
        int lineHeight = fontHeight + 2;
        // E.g. height 320 and fontHeight 20 give lineHeight 22 and (320 - 20 - 12) / 22 = 13 rows.
        int visible = (canvasHeight - fontHeight - 12) / lineHeight;
        int top = 0;
        clearKeys();
        while (!GameMIDlet.quitRequested) {
            int key = pollKey();
            if (key == 16 || key == 25 || key == 64) {
                break;
            }
            if (key == 1 && top > 0) {
                top--;
            } else if (key == 2 && top + visible < lines.size()) {
                top++;
            }
            buffer.setClip(0, 0, canvasWidth, canvasHeight);
            buffer.setColor(0);
            buffer.fillRect(0, 0, canvasWidth, canvasHeight);
            for (int i = top; i < top + visible && i < lines.size(); i++) {
                // White text; anchor 20 is TOP | LEFT.
                drawText((String) lines.elementAt(i), 4, 4 + (i - top) * lineHeight, 16777215, 2036747, 20, buffer);
            }
            drawSoftKeys((byte) -1, (byte) 1);
            flushGraphics();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clearing keeps the closing key from reaching the next screen, and the open widgets
        // repaint over the page.
        clearKeys();
        markDirty();
    }

    public static int getScreenWidth() {
        return canvasWidth;
    }

    public static int getScreenHeight() {
        return canvasHeight;
    }

    public static int pollKey() {
        // Reading also clears the key, so each press is seen by one poll only.
        int key = pendingKey;
        pendingKey = 0;
        return key;
    }

    public static void clearKeys() {
        pendingKey = 0;
    }

    /** Makes every open widget repaint on the next refresh. */
    public static void markDirty() {
        dirty = true;
    }

    /** Selects the game font on the canvas buffer before text of the given glyphs is drawn. */
    public static void prepareGlyphs(String text) {
        // text is not used; only the font is set.
        buffer.setFont(font);
    }

    public static int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /** Outlined text: the outline colour at four one-pixel offsets, then the text colour. */
    public static void drawText(String text, int x, int y, int color, int outline, int anchor, Graphics g) {
        g.setFont(font);
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** Breaks text at new lines and wherever a line would be wider than width. */
    public static void wrapText(Vector lines, String text, int width) {
        int start = 0;
        // i runs to text.length() so the last line is added: empty text gives one empty line, and
        // a closing '\n' adds an empty last line.
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && font.substringWidth(text, start, i + 1 - start) > width) {
                lines.addElement(text.substring(start, i));
                // The character that overflowed begins the next line, unlike a '\n', which is
                // skipped.
                start = i;
            }
        }
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null for an image that cannot be read.
            return null;
        }
    }

    /** Cuts the image at path into tiles of w x h, row by row. */
    public static Image[] splitImage(String path, int w, int h) {
        Image image = loadImage(path);
        // Pixels beyond whole tiles are dropped, e.g. a 100 x 50 image cut into 32 x 16 tiles
        // gives 3 columns, 3 rows, 9 tiles.
        int columns = image.getWidth() / w;
        Image[] tiles = new Image[columns * (image.getHeight() / h)];
        for (int i = 0; i < tiles.length; i++) {
            // Read as (i % columns) * w for x and (i / columns) * h for y.
            tiles[i] = Image.createImage(image, i % columns * w, i / columns * h, w, h, 0);
        }
        return tiles;
    }
}
