/*
 * Fills the task slots from 10 upward, opens the task list from menu entry 5, and checks the
 * wrapped text and its scrolling. The offset stays at 0 above the top and stops at lines minus
 * visible at the bottom. One UP then moves it back a line. FIRE then opens a menu, and RIGHT_SOFT
 * closes everything.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 任务: the task list. */
public final class TaskScenario {
    private TaskScenario() {
    }

    /**
     * Index of the first line the panel shows.
     */
    static int offset(TaskListPanel panel) throws Exception {
        return ((Integer) Play.field(panel, "scrollOffset")).intValue();
    }

    public static void listAndScroll(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        // sixteen tasks fill more lines than the panel shows, whatever the font's widths
        for (int i = 10; i < game.taskIds.length; i++) {
            // Slot 10 gets task 1, slot 11 task 2, and so on.
            game.taskIds[i] = (byte) (i - 9);
        }
        play.menu(5);
        TaskListPanel panel = play.top(TaskListPanel.class);
        String[] lines = (String[]) Play.field(panel, "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]).append('\n');
        }
        assertTrue(text.toString(), text.toString().startsWith("任务1:前往西岐城"));
        assertTrue(text.toString().indexOf("任务10:") > 0);
        int visible = ((Integer) Play.field(panel, "visibleLineCount")).intValue();
        assertTrue("more lines than fit", lines.length > visible);
        // UP at the top must not make the offset negative.
        play.press(Play.UP);
        assertEquals(0, offset(panel));
        // Presses DOWN one more time than needed, so the offset must stop at its limit. For
        // example, with 20 lines and 8 visible: 13 presses, offset 12.
        for (int i = 0; i <= lines.length - visible; i++) {
            play.press(Play.DOWN);
        }
        assertEquals(lines.length - visible, offset(panel));
        play.press(Play.UP);
        assertEquals(lines.length - visible - 1, offset(panel));
        play.press(Play.FIRE);
        play.top(MenuScreen.class);
        play.press(Play.RIGHT_SOFT);
        assertNull(play.top());
    }
}
