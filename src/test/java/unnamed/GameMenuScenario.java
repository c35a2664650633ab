/*
 * Checks the in-game menu through key presses on a fresh game: opening and closing it, each
 * entry's screen, the sound option, help, and the way back to the title. Play.top follows the
 * widget chain, so each assertion is on the widget that takes keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The in-game menu, opened with the left soft key in the game scene. */
public final class GameMenuScenario {
    private GameMenuScenario() {
    }

    public static void openAndClose(Object midlet) throws Exception {
        Play play = new Play(midlet);
        play.newGame();
        play.press(Play.LEFT_SOFT);
        MenuScreen menu = play.top(MenuScreen.class);
        // The menu is the last widget in the chain, and the chain begins with a MainScreen.
        assertTrue(menu.next == null && Play.field(play.canvas, "widgets") instanceof MainScreen);
        // From entry 0, down twice and then up ends on entry 1.
        play.press(Play.DOWN, Play.DOWN, Play.UP);
        assertEquals(1, menu.getSelectedValue());
        // Up from 1 goes to 0 and then wraps to the last entry, 8.
        play.press(Play.UP, Play.UP);
        assertEquals(8, menu.getSelectedValue());
        play.press(Play.RIGHT_SOFT);
        assertNull(play.top());
        play.press(Play.LEFT_SOFT);
        assertTrue(play.top() instanceof MenuScreen);
    }

    public static void screensOpenAndClose(Object midlet) throws Exception {
        Play play = new Play(midlet);
        play.newGame();
        // Ordered like menu entries 0 to 5. Entry 4 opens a two-label choice menu rather than a
        // screen, hence null.
        Class[] screens = {ItemMenu.class, HeroInfoPanel.class, EquipmentPanel.class, EvolvePanel.class, null, TaskListPanel.class};
        play.press(Play.LEFT_SOFT);
        MenuScreen menu = play.top(MenuScreen.class);
        for (int i = 0; i < screens.length; i++) {
            play.press(Play.FIRE);
            if (screens[i] == null) {
                MenuScreen choice = play.top(MenuScreen.class);
                assertTrue(choice != menu);
                assertEquals(2, ((String[]) Play.field(choice, "labels")).length);
            } else {
                play.top(screens[i]);
            }
            play.press(Play.RIGHT_SOFT);
            assertSame(menu, play.top());
            // Down moves the still-open menu to the next entry for the next round.
            play.press(Play.DOWN);
        }
    }

    public static void options(Object midlet) throws Exception {
        Play play = new Play(midlet);
        play.newGame();
        play.menu(6);
        MenuScreen options = play.top(MenuScreen.class);
        assertEquals("声音-已开", ((String[]) Play.field(options, "labels"))[0]);
        play.press(Play.FIRE);
        // Choosing the sound label turns sound off and stops the playing track.
        assertFalse(GameCanvas2.isSoundOn());
        assertEquals(-1, SoundPlayer.current);
        assertEquals(8, ((Integer) Play.field(play.top(MenuScreen.class), "selectedRow")).intValue() + 2);
        play.press(Play.FIRE);
        assertEquals("声音-已关", ((String[]) Play.field(play.top(MenuScreen.class), "labels"))[0]);
        // Fire reopens the options, now showing the off label; choosing it again turns sound on
        // and starts track 1.
        play.press(Play.FIRE);
        assertTrue(GameCanvas2.isSoundOn());
        assertEquals(1, SoundPlayer.current);
    }

    public static void help(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        play.menu(7);
        // The help text page is not a widget, so the chain has nothing on top.
        assertNull(play.top());
        play.press(Play.LEFT_SOFT);
        assertNull("the text page takes the keys", play.top());
        play.press(Play.RIGHT_SOFT);
        assertSame(game, play.canvas.getCurrentState());
        play.press(Play.LEFT_SOFT);
        assertTrue(play.top() instanceof MenuScreen);
    }

    public static void backToTitle(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 first = play.newGame();
        play.menu(8);
        play.title();
        assertNull(play.top());
        // A new game started after the title gives a new game-state object.
        assertTrue(play.newGame() != first);
    }
}
