package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Art packs and their entries. A pack is the text file /a/PACK.txt with one line per entry, its
 * name and its frame count; the entry's frames stand side by side in /a/NAME.png.
 */
public final class Animation {
    /**
     * load() fills this table when it is given no table of its own, and find() looks only here.
     */
    private static Hashtable shared = new Hashtable();

    /** 0 when idle; an animation set to 1 plays its frames once and returns to 0. */
    public byte state;
    public int frameCount;
    private Image frames;
    private int frame;

    private Animation(Image frames, int frameCount) {
        this.frames = frames;
        this.frameCount = frameCount;
    }

    /** Puts the entries of pack into table, or into the shared table when table is null. */
    public static void load(String pack, Hashtable table, boolean copy, byte variant) {
        if (table == null) {
            table = shared;
        }
        try {
            Vector lines = ResourceReader.readLines("/a/" + pack + ".txt");
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                int space = line.indexOf(' ');
                // A line with no space, or one that starts with a space, is skipped.
                if (space > 0) {
                    String name = line.substring(0, space);
                    // An image that cannot be read ends the loading of the whole pack, but the
                    // entries already put stay in the table.
                    Image image = Image.createImage("/a/" + name + ".png");
                    table.put(name, new Animation(image, Integer.parseInt(line.substring(space + 1).trim())));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** An entry of the loaded packs; copy gives it its own frame and state. */
    public static Animation find(String name, boolean copy) {
        Animation entry = (Animation) shared.get(name);
        // Without copy, every caller gets the one shared entry, so its frame and state are common
        // to all of them.
        if (entry == null || !copy) {
            return entry;
        }
        // The copy uses the same frame strip but starts at frame 0 with state 0.
        return new Animation(entry.frames, entry.frameCount);
    }

    public static void releaseAll() {
        shared.clear();
    }

    public void setState(byte state) {
        this.state = state;
        frame = 0;
    }

    public void nextFrame() {
        frame++;
        if (frame >= frameCount) {
            frame = 0;
            if (state == 1) {
                state = 0;
            }
        }
    }

    /** The current frame as an image. */
    public Image getImage() {
        if (frameCount <= 1) {
            return frames;
        }
        // Frames are equal slices of the strip, e.g. a 96-pixel strip of 4 frames gives w = 24,
        // and frame 2 starts at x = 48.
        int w = frames.getWidth() / frameCount;
        // Each call cuts a new image.
        return Image.createImage(frames, frame * w, 0, w, frames.getHeight(), 0);
    }

    /** Draws the current frame centred on (x, y). */
    public void draw(int x, int y, Graphics g) {
        int w = frames.getWidth() / frameCount;
        g.drawRegion(frames, frame * w, 0, w, frames.getHeight(), 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
