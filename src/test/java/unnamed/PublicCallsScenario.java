/*
 * Calls game classes directly rather than through screens: an icon menu ring, the spell table, the
 * path finder and a menu with a description box. runIconMenu and runMenuWithDialog block, so
 * InGame pushes itself as a widget and runs the call from its first key event on the game's
 * thread. Meanwhile the test thread presses keys and waits for the result. Private state is read
 * through Play.field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** The parts that no screen calls yet, through their own API. */
public final class PublicCallsScenario {
    private PublicCallsScenario() {
    }

    /** Runs a blocking call in the game's thread, as a screen would, from a widget on top. */
    abstract static class InGame extends Widget {
        private final GameCanvas canvas;
        /**
         * Written by onKey on the game thread and polled by the constructor's wait loop. Only the
         * first key runs the call.
         */
        private boolean started;
        /**
         * These three are volatile because the game thread writes them and result() reads them on
         * the test thread.
         */
        volatile boolean done;
        volatile int result;
        volatile Throwable failure;

        InGame(GameCanvas canvas) throws Exception {
            this.canvas = canvas;
            canvas.pushWidget(this);
            // Waits at most 100 × 20 ms = 2 s for onKey to start the call. The extra 300 ms gives
            // the called screen time to be on top before the test presses keys.
            for (int i = 0; i < 100 && !started; i++) {
                Thread.sleep(20);
            }
            Thread.sleep(300);
        }

        abstract int call();

        /**
         * The call blocks in this handler until its own menu returns. started stops any later key
         * from starting it again.
         */
        public void onKey(int key) {
            if (!started) {
                started = true;
                try {
                    result = call();
                } catch (Throwable e) {
                    failure = e;
                }
                done = true;
                // Popped only after done is set, so this widget leaves the stack once the call has
                // returned.
                canvas.popWidget();
            }
        }

        int result() throws Exception {
            // Waits up to 2 s. failure is asserted before done, so an exception from the call is
            // reported instead of a bare timeout.
            for (int i = 0; i < 100 && !done; i++) {
                Thread.sleep(20);
            }
            assertNull(failure);
            assertTrue(done);
            return result;
        }

        public boolean onPointer(int x, int y) {
            return false;
        }

        public void onPaint(Graphics g) {
        }

        public void release() {
        }
    }

    /**
     * Five entries whose values are 10 to 14 in label order. The two soft keys set here are what
     * runRing's cases use to confirm or cancel.
     */
    static IconMenuScreen ring(GameCanvas2 game, GameCanvas canvas) {
        IconMenuScreen menu = new IconMenuScreen(null, new String[] {"攻击", "法术", "物品", "防御", "逃跑"}, new byte[] {10, 11, 12, 13, 14}, canvas, game);
        menu.setSoftKeys((byte) 0, (byte) 1);
        return menu;
    }

    /**
     * The job is built before the keys are pressed, so the ring is already waiting in the game
     * thread when they arrive.
     */
    static int runRing(final Play play, final GameCanvas2 game, int[] keys) throws Exception {
        InGame job = new InGame(play.canvas) {
            int call() {
                return IconMenuScreen.runIconMenu(ring(game, play.canvas), play.canvas);
            }
        };
        play.press(keys);
        return job.result();
    }

    public static void iconMenu(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        IconMenuScreen idle = ring(game, play.canvas);
        // The first key moves the selection to index 1 and starts the arrow animation. The two
        // keys sent straight after fall inside it, so the index stays 1.
        idle.onKey(4);
        idle.onKey(0);
        idle.onKey(4);
        assertEquals("a key during the arrow animation is ignored", 1, ((Integer) Play.field(idle, "selectedIndex")).intValue());

        // Traced from index 0 (value 10): RIGHT wraps to the last entry and FIRE returns 14. LEFT
        // moves to index 1, and LEFT_SOFT confirms it like FIRE, giving 11.
        assertEquals(14, runRing(play, game, new int[] {Play.RIGHT, Play.FIRE}));
        assertEquals(11, runRing(play, game, new int[] {Play.LEFT, Play.LEFT_SOFT}));
        // RIGHT_SOFT cancels with -3. Number keys pick an entry directly: 1 gives 11, 3 gives 12,
        // 7 gives 14 and 9 gives 13.
        assertEquals(-3, runRing(play, game, new int[] {Play.RIGHT_SOFT}));
        assertEquals(11, runRing(play, game, new int[] {GameCanvas.KEY_NUM1}));
        assertEquals(12, runRing(play, game, new int[] {GameCanvas.KEY_NUM3}));
        assertEquals(14, runRing(play, game, new int[] {GameCanvas.KEY_NUM7}));
        assertEquals(13, runRing(play, game, new int[] {GameCanvas.KEY_NUM9}));
        // Every job popped its widget and each ring closed, so nothing is left on top.
        assertNull(play.top());
    }

    public static void spells(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        ResourceReader table = SpellInfo.loadTable();
        // get only finds spells after loadTable and loadAll for the first and third characters; id
        // 0 gives null.
        SpellInfo.loadAll(game.characters[0], table);
        SpellInfo.loadAll(game.characters[2], table);
        assertNull(SpellInfo.get((byte) 0));
        assertEquals("雷霆一击", SpellInfo.get((byte) 2).name);
        assertEquals("回春术", SpellInfo.nameOf((byte) 3));
        assertEquals("40", SpellInfo.powerText((byte) 2));
        assertEquals(5000, SpellInfo.get((byte) 6).durationMs);
        // Each pair is {spell id, lastFrame expected once that spell's effect pack is loaded}.
        int[][] lastFrames = {{1, 3}, {2, 5}, {3, 1}, {6, 2}};
        for (int i = 0; i < lastFrames.length; i++) {
            SpellInfo spell = SpellInfo.get((byte) lastFrames[i][0]);
            spell.load();
            assertEquals("the effect pack of spell " + spell.id, lastFrames[i][1], spell.lastFrame);
        }
        SpellInfo spell = SpellInfo.get((byte) 2);
        spell.update();
        // Two updates 120 ms apart are expected to advance the effect to frame 1.
        Thread.sleep(120);
        spell.update();
        assertEquals(1, ((Integer) Play.field(spell.effect, "frame")).intValue());
    }

    public static void pathFinder(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        // The 3×3 grid rises from 1 in one corner to 9 in the opposite one. The path from (2,2) to
        // (0,0) is expected to list five cells, start and target included, changing the first
        // coordinate before the second.
        byte[][] grid = {{1, 2, 3}, {2, 3, 4}, {3, 4, 9}};
        Vector path = new PathFinder((byte) 3, (byte) 3, grid, game).findPath(grid, (byte) 2, (byte) 2, (byte) 0, (byte) 0);
        int[][] steps = {{2, 2}, {1, 2}, {0, 2}, {0, 1}, {0, 0}};
        assertEquals(steps.length, path.size());
        for (int i = 0; i < steps.length; i++) {
            byte[] step = (byte[]) path.elementAt(i);
            assertEquals(steps[i][0], step[0]);
            assertEquals(steps[i][1], step[1]);
        }
    }

    static String box(Play play) throws Exception {
        // Walks the widget chain from its head to the first MessageBox. If none is open, w becomes
        // null and next throws NullPointerException.
        Widget w = (Widget) Play.field(play.canvas, "widgets");
        while (!(w instanceof MessageBox)) {
            w = w.next;
        }
        String[] lines = (String[]) Play.field(w, "lines");
        return lines[0];
    }

    static InGame describedMenu(final Play play, final GameCanvas2 game, final boolean isCardMenu, final boolean[] disabled) throws Exception {
        return new InGame(play.canvas) {
            int call() {
                MenuScreen menu = new MenuScreen(MenuScreen.designWidth, 4, null, new String[] {"甲", "乙", "丙"}, null, new byte[] {5, 6, 7}, play.canvas, game, null);
                menu.setSoftKeys((byte) 0, (byte) 1);
                menu.setDisabled(disabled);
                // isCardMenu decides what comes back: the row's value (5, 6 or 7) when true, the
                // row index otherwise.
                return MenuScreen.runMenuWithDialog(isCardMenu, menu, new String[] {"一号", "二号", "三号"}, play.canvas, game);
            }
        };
    }

    public static void menuWithDescriptions(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        InGame job = describedMenu(play, game, true, null);
        // The first row's description shows as soon as the menu opens, yet the menu, not the box,
        // is on top.
        assertEquals("一号", box(play));
        assertSame(MenuScreen.class, play.top().getClass());
        play.press(Play.DOWN);
        assertEquals("二号", box(play));
        play.press(Play.FIRE);
        // Card menu: the second row returns its value, 6.
        assertEquals(6, job.result());
        job = describedMenu(play, game, true, null);
        play.press(Play.RIGHT_SOFT);
        // RIGHT_SOFT cancels with -1.
        assertEquals(-1, job.result());
        job = describedMenu(play, game, false, new boolean[] {true, false, false});
        assertEquals("a disabled first row shows its description", "一号", box(play));
        play.press(Play.DOWN, Play.FIRE);
        assertEquals("not a card menu: the row index", 1, job.result());
        assertNotNull(game.characters);
    }
}
