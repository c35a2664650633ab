package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Assert;

/**
 * Drives the running game as a user would: presses keys on the canvas and waits for the frames.
 */
final class Play {
    /**
     * Key codes handed to the canvas; none is 0, which pendingKey uses for no key.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    final GameCanvas canvas;

    Play(Object midlet) throws Exception {
        GameCanvas shown = null;
        // Waits up to 10 s for the canvas to be shown.
        for (int i = 0; i < 200 && (shown = (GameCanvas) Display.getDisplay((MIDlet) midlet).getCurrent()) == null; i++) {
            Thread.sleep(50);
        }
        canvas = shown;
        title();
    }

    /** Waits until the title menu takes keys. */
    Play title() throws Exception {
        for (int i = 0; i < 200; i++) {
            Object state = canvas.getCurrentState();
            // State 2 is when the title menu takes keys. The extra 100 ms lets its frame settle.
            if (state instanceof MenuScreen2 && ((Byte) field(state, "state")).byteValue() == 2) {
                Thread.sleep(100);
                return this;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the title menu did not open");
    }

    /** From the title: 初出茅庐, then waits for the game scene. */
    GameCanvas2 newGame() throws Exception {
        // selectedIndex is static; moving up reaches entry 0.
        while (((Integer) field(MenuScreen2.class, "selectedIndex")).intValue() != 0) {
            press(UP);
        }
        press(FIRE);
        return game();
    }

    GameCanvas2 game() throws Exception {
        for (int i = 0; i < 200 && !(canvas.getCurrentState() instanceof GameCanvas2); i++) {
            Thread.sleep(50);
        }
        // 200 ms more for the first game frames after the switch.
        Thread.sleep(200);
        return (GameCanvas2) canvas.getCurrentState();
    }

    /** Presses each key once and gives the game time to handle it. */
    Play press(int... keyCodes) throws Exception {
        for (int i = 0; i < keyCodes.length; i++) {
            // Waits up to 2 s for the previous key to be taken before pressing, then again
            // afterwards. The final 200 ms covers the frame.
            for (int t = 0; t < 100 && GameCanvas.pendingKey != 0; t++) {
                Thread.sleep(20);
            }
            canvas.keyPressed(keyCodes[i]);
            for (int t = 0; t < 100 && GameCanvas.pendingKey != 0; t++) {
                Thread.sleep(20);
            }
            Thread.sleep(200);
        }
        return this;
    }

    /** Opens the in-game menu and chooses entry index (0 物品 ... 8 返回主菜单). */
    Play menu(int index) throws Exception {
        press(LEFT_SOFT);
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        return press(FIRE);
    }

    /** The widget that takes the keys, or null. */
    Widget top() throws Exception {
        // widgets is the head of the chain, each next is the widget above, and the last one takes
        // the keys.
        Widget top = (Widget) field(canvas, "widgets");
        while (top != null && top.next != null) {
            top = top.next;
        }
        return top;
    }

    <T> T top(Class<T> type) throws Exception {
        Widget top = top();
        Assert.assertTrue("expected " + type.getName() + " on top, found " + top, type.isInstance(top));
        return type.cast(top);
    }

    /** A field of target, private ones included; target may be a class for a static field. */
    static Object field(Object target, String name) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                // Walks up the superclasses for inherited private fields. It throws
                // NoSuchFieldException when none declares the field.
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /** The text of the message box on top, its lines joined. */
    String message() throws Exception {
        // Lines are joined with no separator, so checks compare against the unwrapped text.
        String[] lines = (String[]) field(top(MessageBox.class), "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]);
        }
        return text.toString();
    }
}
