/*
 * Base for panels linked through next into a chain whose last widget is the active one. Key and
 * pointer input passed to any widget goes to that last widget, and paintChain repaints dirty
 * widgets plus the last one. Subclasses supply onKey, onPaint, onPointer and release, and can use
 * checkRepeat to drop held-key repeats. Static helpers draw framed panels, two fixed-size tab
 * styles and corner brackets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {
    protected int posX, posY;
    protected int width, height;
    private int halfWidth, halfHeight;
    /**
     * Cell size in pixels, 12 by default; setSize may rescale one side from the panel's aspect.
     */
    private int cellWidth = 0xc, cellHeight = 0xc;
    private EventListener listener;
    Widget next;
    private boolean dirty;
    private int lastKey;
    private long lastKeyTime;
    private long lastRepeatTime;
    /**
     * Shared by every widget; subclasses use margin as the text inset and gap as spacing between
     * parts.
     */
    protected static int margin = 6;
    protected static int gap = 6;
    /**
     * Soft key codes, -1 until setSoftKeys sets them.
     */
    byte leftKey = -1, rightKey = -1;
    /**
     * Image a subclass may draw as its backdrop; null until set.
     */
    public Image background = null;

    /**
     * For a tall panel cellWidth becomes width / (halfHeight / cellHeight), e.g. 176 by 240 gives
     * 176 / (120 / 12) = 17; a wide panel rescales cellHeight the same way. If half the long side
     * is smaller than the cell size the divisor is 0 and an ArithmeticException is thrown.
     */
    public final void setSize(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
        this.halfWidth = newWidth >> 1;
        this.halfHeight = newHeight >> 1;
        if (newHeight > newWidth) {
            this.cellWidth = newWidth / (this.halfHeight / this.cellHeight);
        }

        if (newWidth > newHeight) {
            this.cellHeight = newHeight / (this.halfWidth / this.cellWidth);
        }

        this.halfWidth = 0;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    public final byte getLeftKey() {
        return this.leftKey;
    }

    public final byte getRightKey() {
        return this.rightKey;
    }

    // Returns true while the same key is still held within 300 ms of its first press.
    protected final boolean checkRepeat(int key) {
        // Key 0 means no key is down and clears lastKey, so the next press counts as new.
        if (key == 0) {
            if (this.lastKey != 0) {
                this.lastKey = 0;
            }
        } else if (this.lastKey != 0 && this.lastKey == key) {
            long now = System.currentTimeMillis();
            // After the first 300 ms this returns false on every call, so a held key then acts on
            // each call.
            if (now - this.lastKeyTime < 300L) {
                return true;
            }

            if (now - this.lastRepeatTime >= 0L) {
                this.lastRepeatTime = now;
            }
        } else {
            // A new key only records its time and is never reported as a repeat.
            this.lastKey = key;
            this.lastKeyTime = System.currentTimeMillis();
        }

        return false;
    }

    /**
     * Widgets form a chain through next, and only the last widget in it receives input. Codes
     * 25, 64 and 16 go to that widget's listener when one is set. Every other code, and every code
     * when no listener is set, goes to onKey.
     */
    public final void handleKey(int key) {
        // Walks next links to the last widget, which is the one that takes input.
        Widget top;
        for(top = this; top.next != null; top = top.next) {
        }

        if (top.listener != null) {
            if (key == 25) {
                top.listener.onItemSelected(top);
                return;
            }

            if (key == 64) {
                top.listener.onCancel(top);
                return;
            }

            if (key == 16) {
                top.listener.onDismiss(top);
                return;
            }
        }

        top.onKey(key);
    }

    public final void setListener(EventListener listener) {
        this.listener = listener;
    }

    public final void setSoftKeys(byte left, byte right) {
        this.leftKey = left;
        this.rightKey = right;
    }

    public final void markDirty(boolean value) {
        this.dirty = value;
    }

    /**
     * next links the chain, so a new child is appended at the end and
     * becomes the input target.
     */
    public final void addChild(Widget child) {
        // Each widget the recursion passes through is marked dirty, so the whole chain is
        // repainted once on the next paintChain.
        this.dirty = true;
        if (this.next != null) {
            this.next.addChild(child);
        } else {
            this.next = child;
        }
    }

    /**
     * Paints each dirty widget and always the last one, clearing the flag after painting, so lower
     * layers repaint only after a change while the top one repaints every call.
     */
    public final void paintChain(Graphics g) {
        Widget current = this;

        while(true) {
            if (current.dirty || current.next == null) {
                current.onPaint(g);
                current.dirty = false;
            }

            if (current.next == null) {
                return;
            }

            current = current.next;
        }
    }

    /**
     * Pointer events, like keys, go only to the last widget in the chain.
     */
    public final boolean dispatchPointer(int x, int y) {
        Widget top;
        for(top = this; top.next != null; top = top.next) {
        }

        return top.onPointer(x, y);
    }

    public abstract boolean onPointer(int x, int y);

    public abstract void onKey(int key);

    public abstract void onPaint(Graphics g);

    public abstract void release();

    /**
     * Fills a panel, draws three nested borders and a small square in each corner; the clip is
     * left set to the panel, so later drawing outside it needs a new setClip.
     */
    public static void drawPanel(int x, int y, int w, int h, Graphics g) {
         g.setClip(x, y, w, h);
         g.setColor(16774553);
         g.fillRect(x, y, w, h);
         g.setColor(9825056);
         g.drawRect(x + 1, y + 1, w - 3, h - 3);
         g.setColor(19968);

         g.drawRect(x, y, w - 1, h - 1);

         g.drawRect(x + 2, y + 2, w - 5, h - 5);

         g.drawRect(x + 2, y + 2, 2, 2);

         g.drawRect(x + 2, y + h - 5, 2, 2);

         g.drawRect(x + w - 5, y + 2, 2, 2);

         g.drawRect(x + w - 5, y + h - 5, 2, 2);
    }

    /**
     * w and h are overwritten, so every tab is 115 by 24 pixels: two 11-pixel bands in different
     * colours, a light rim on the top half and a darker rim on the bottom half. The clip is left
     * on the tab.
     */
    public static void drawTabBlue(int x, int y, int w, int h, Graphics g) {
         w = 115;
         h = 24;
         g.setClip(x, y, w, h);
         g.setColor(7929892);
         g.drawRect(x, y, w - 1, h - 1);
         g.setColor(12096327);
         g.fillRect(x + 2, y + 2, w - 4, 11);
         g.setColor(12219480);
         g.fillRect(x + 2, y + 1 + 11, w - 4, 11);
         g.setColor(16762368);
         g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
         g.drawLine(x + 1, y + 1, x + 1, y + 1 + 11);
         g.drawLine(x + w - 2, y + 1, x + w - 2, y + 1 + 11);
         g.setColor(16750080);
         g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
         g.drawLine(x + 1, y + h - 2, x + 1, y + 2 + 11);
         g.drawLine(x + w - 2, y + h - 2, x + w - 2, y + 2 + 11);
    }

    /**
     * Same layout and fixed 115 by 24 size as drawTabBlue, in orange colours.
     */
    public static void drawTabOrange(int x, int y, int w, int h, Graphics g) {
         w = 115;
         h = 24;
         g.setClip(x, y, w, h);
         g.setColor(7929892);
         g.drawRect(x, y, w - 1, h - 1);
         g.setColor(16755968);
         g.fillRect(x + 2, y + 2, w - 4, 11);
         g.setColor(16275995);
         g.fillRect(x + 2, y + 1 + 11, w - 4, 11);
         g.setColor(16773632);
         g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
         g.drawLine(x + 1, y + 1, x + 1, y + 1 + 11);
         g.drawLine(x + w - 2, y + 1, x + w - 2, y + 1 + 11);
         g.setColor(16762368);
         g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
         g.drawLine(x + 1, y + h - 2, x + 1, y + 2 + 11);
         g.drawLine(x + w - 2, y + h - 2, x + w - 2, y + 2 + 11);
    }

    /**
     * Draws an L-shaped bracket two pixels thick and eight long at each corner of the rectangle,
     * leaving the sides open; EvolvePanel uses it for its blinking focus frame.
     */
    public static void drawCorners(int left, int top, int right, int bottom, int color, Graphics g) {
         g.setColor(color);
         g.drawLine(left, top, left + 7, top);
         g.drawLine(left, top, left, top + 7);
         g.drawLine(right - 7, top, right, top);
         g.drawLine(right, top, right, top + 7);
         g.drawLine(left, bottom, left, bottom - 7);
         g.drawLine(left, bottom, left + 7, bottom);
         g.drawLine(right - 7, bottom, right, bottom);
         g.drawLine(right, bottom, right, bottom - 7);
         g.drawLine(left + 1, top + 1, left + 1 + 6, top + 1);
         g.drawLine(left + 1, top + 1, left + 1, top + 1 + 6);
         g.drawLine(right - 1 - 6, top + 1, right - 1, top + 1);
         g.drawLine(right - 1, top + 1, right - 1, top + 1 + 6);
         g.drawLine(left + 1, bottom - 1, left + 1, bottom - 1 - 6);
         g.drawLine(left + 1, bottom - 1, left + 1 + 6, bottom - 1);
         g.drawLine(right - 1 - 6, bottom - 1, right - 1, bottom - 1);
         g.drawLine(right - 1, bottom - 1, right - 1, bottom - 1 - 6);
    }
}
