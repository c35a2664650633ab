/*
 * Builds a numbered list of the player's active task names and shows it as a scrolling text window
 * over the game scene. The constructor reads task ids from owner.taskIds and fills the static
 * TaskInfo.cache with one entry per id from the text table. It then joins the names into one
 * newline-separated string and wraps it into lines. onPaint draws the window of lines from
 * scrollOffset, with arrows when more text lies above or below, and onKey moves that window by one
 * line.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TaskListPanel extends Widget {
    private GameCanvas2 owner;
    private Animation arrowUpButton;
    private Animation arrowDownButton;
    private String[] lines;
    /**
     * Vertical distance between drawn lines: the font height plus 2.
     */
    private int lineSpacing = GameCanvas.fontHeight + 2;
    /**
     * Number of lines that fit in the panel, set once in the constructor.
     */
    private int visibleLineCount;
    /**
     * Index of the first drawn line; once the list is longer than the window, onKey keeps it
     * between 0 and lines.length - visibleLineCount.
     */
    private int scrollOffset;
    private ResourceReader textTable;
    private int imageX;
    private int imageY;
    private String title = "\u4efb   \u52a1";

    public TaskListPanel(GameCanvas2 owner, GameCanvas canvas, int width, int height) {
        this.owner = owner;
        this.setSize(width, height);
        Animation.load("compbg", null, false, (byte)0);
        this.background = Animation.find("componentbg", false).getImage();
        Animation.load("arrow", null, false, (byte)0);
        this.arrowUpButton = Animation.find("arrowup", false);
        this.arrowDownButton = Animation.find("arrowdown", false);
        if (this.textTable == null) {
            this.textTable = TaskInfo.loadTextTable();
        }
        // The static cache is discarded and rebuilt below, so it ends up holding only the tasks
        // listed now.
        if (TaskInfo.cache != null) {
            TaskInfo.cache.clear();
            TaskInfo.cache = null;
        }
        String text = "";
        int index = 0;
        // a zero id ends the list of active tasks
        while (index < owner.taskIds.length && owner.taskIds[index] != (byte)0) {
            // Entries are looked up by the id written as a decimal string, for example id 7 under
            // key 7.
            String[] parts = this.textTable.get(new StringBuffer().append("").append(owner.taskIds[index]).toString());
            byte id = owner.taskIds[index];
            // A TaskInfo that fails to build is reported and left out of the cache.
            try {
                if (TaskInfo.cache == null) {
                    TaskInfo.cache = new Hashtable();
                }
                Byte key = new Byte(id);
                if (!TaskInfo.cache.containsKey(key)) {
                    TaskInfo entry = new TaskInfo(id, parts);
                    TaskInfo.cache.put(key, entry);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Each task becomes a line numbered from 1, followed by its name and a newline.
            StringBuffer sb = new StringBuffer().append(text).append("\u4efb\u52a1").append(index + 1).append(":");
            // The cache is keyed by Byte objects built from the task id, but this lookup uses
            // GameCanvas2.taskKeys[id], so that table must hold keys equal to those Byte keys. A
            // miss returns null and the .name access then throws.
            text = sb.append(((TaskInfo)TaskInfo.cache.get(GameCanvas2.taskKeys[id])).name).append("\n").toString();
            ++index;
        }
        // For example, height 200, gap 5 and lineSpacing 16 give (200 - 17 - 10) / 16 = 10 visible
        // lines.
        this.visibleLineCount = (height - 17 - this.gap - this.gap) / this.lineSpacing;
        this.scrollOffset = 0;
        if (text != null) {
            Vector wrapped;
            // wrapText splits the text into lines that fit the width less both margins, and the
            // lines are then copied into an array.
            GameCanvas.wrapText(wrapped = new Vector(), text, width - this.margin - this.margin);
            this.lines = null;
            this.lines = new String[wrapped.size()];
            wrapped.copyInto(this.lines);
        } else {
            this.lines = null;
        }
    }

    public final void release() {
        this.arrowUpButton = null;
        this.arrowDownButton = null;
        this.textTable = null;
        this.title = null;
    }

    public final void onPaint(Graphics g) {
        this.owner.render(g);
        this.imageX = GameCanvas2.screenWidth - this.background.getWidth() >> 1;
        this.imageY = GameCanvas2.screenHeight - this.background.getHeight() - 14 >> 1;
        g.drawImage(this.background, this.imageX, this.imageY, 20);
        int top = MenuScreen.offsetY + this.gap + 13;
        g.setColor(9351768);
        g.fillRect(this.posX + MenuScreen.offsetX, top, this.width - 1, this.height - this.gap - 13);
        g.setColor(16777215);
        g.drawRect(this.posX + MenuScreen.offsetX + 1, top + 1, this.width - 2, this.height - this.gap - 14);
        g.setColor(19968);
        g.drawRect(this.posX + MenuScreen.offsetX, top, this.width - 1, this.height - this.gap - 13);
        int textTop = MenuScreen.offsetY + 17 + this.gap;
        int line = this.scrollOffset;
        // Draws at most visibleLineCount lines starting at scrollOffset, stopping early at the end
        // of the list.
        while (line < this.scrollOffset + this.visibleLineCount && line < this.lines.length) {
            GameCanvas.drawText(this.lines[line], MenuScreen.offsetX + this.margin, textTop, 16777215, 2036747, 20, g);
            textTop += this.lineSpacing;
            ++line;
        }
        // Each arrow is drawn and its animation advanced only while there is hidden text in its
        // direction.
        if (this.scrollOffset != 0) {
            this.arrowUpButton.draw(MenuScreen.offsetX + (this.width >> 1) - 2, MenuScreen.offsetY + 18 + this.gap + 3, g);
            this.arrowUpButton.nextFrame();
        }
        if (this.scrollOffset + this.visibleLineCount < this.lines.length) {
            this.arrowDownButton.draw(MenuScreen.offsetX + (this.width >> 1) - 2, MenuScreen.offsetY + this.height - 3, g);
            this.arrowDownButton.nextFrame();
        }
        GameCanvas.drawText(this.title, GameCanvas2.screenWidth - GameCanvas.stringWidth(this.title) >> 1, MenuScreen.offsetY - 2, 3355443, 16777215, 20, g);
    }

    public final boolean onPointer(int x, int y) {
        return false;
    }

    public final void onKey(int key) {
        // Key 1 scrolls up and key 2 scrolls down by one line; for example, 14 lines with 10
        // visible allow offsets 0 to 4.
        if (this.checkRepeat(key)) return;
        if (key == 1) {
            if (this.scrollOffset > 0) {
                --this.scrollOffset;
            }
        } else if (key == 2 && this.scrollOffset + this.visibleLineCount < this.lines.length) {
            ++this.scrollOffset;
        }
    }
}
