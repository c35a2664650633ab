package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A framed text box of a few rows; up and down scroll text that has more lines. With a game
 * behind it, the game's scene is painted first.
 */
public final class MessageBox extends Widget {
    /**
     * Painted under the box on each frame; with null, only the box is drawn.
     */
    private GameCanvas2 backdrop;
    private String[] lines = new String[0];
    private int rows;
    private int top;
    private boolean active;

    public MessageBox(GameCanvas canvas, int width, int height, GameCanvas2 backdrop) {
        this.backdrop = backdrop;
        setSize(width, height);
    }

    /** Wraps text to the box and makes it rows lines high. */
    public void setText(String text, int rows) {
        Vector wrapped = new Vector();
        // The wrap width leaves a margin on each side plus a one-pixel border, e.g. width 200 and
        // margin 4 give 190.
        GameCanvas.wrapText(wrapped, text, width - (margin << 1) - 2);
        lines = new String[wrapped.size()];
        wrapped.copyInto(lines);
        this.rows = rows;
        // New text always starts scrolled to its first line.
        top = 0;
        // Each row is the font height plus 2, then a gap above and below and a 2-pixel border: 3
        // rows of a 12-pixel font with gap 4 give 52.
        setSize(width, rows * (GameCanvas.fontHeight + 2) + (gap << 1) + 2);
    }

    public void setActive(boolean active) {
        this.active = active;
        markDirty(true);
    }

    /** Puts menu above this box in the widget chain, so the menu takes the keys. */
    public void attach(MenuScreen menu) {
        addChild(menu);
    }

    public boolean onPointer(int x, int y) {
        return false;
    }

    public void onKey(int key) {
        if (checkRepeat(key)) {
            return;
        }
        // Key 1 scrolls up and key 2 down; top stays within 0 to lines.length - rows.
        if (key == 1 && top > 0) {
            top--;
        } else if (key == 2 && top + rows < lines.length) {
            top++;
        }
    }

    public void onPaint(Graphics g) {
        // An inactive box paints nothing, not even its backdrop.
        if (!active) {
            return;
        }
        if (backdrop != null) {
            backdrop.render(g);
        }
        drawPanel(posX, posY, width, height, g);
        // Text shorter than rows leaves the lower rows blank.
        for (int i = top; i < top + rows && i < lines.length; i++) {
            GameCanvas.drawText(lines[i], posX + margin + 1, posY + gap + 1 + (i - top) * (GameCanvas.fontHeight + 2), 0, 16777215, 20, g);
        }
        // The whole canvas is the clip again for whatever paints after the box.
        g.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
    }

    public void release() {
        lines = null;
        backdrop = null;
    }
}
