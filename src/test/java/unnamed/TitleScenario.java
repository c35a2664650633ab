/*
 * Checks the title menu from a fresh start: moving through its seven entries, new game, chapter
 * progress with no chapter, the sound switch, the text pages, exit, the extra games entry, music
 * across pause and resume, and pointer taps on a menu. selected reads the title menu's static
 * cursor, which ProgressScenario also uses. Some methods are steps of one test and run in the
 * order TitleTest gives, on the same or a restarted MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import efgame.GameMIDlet;

/** The title menu's jobs, run from the start. */
public final class TitleScenario {
    private TitleScenario() {
    }

    static int selected() throws Exception {
        // selectedIndex is static, so it is read from the class without an instance.
        return ((Integer) Play.field(MenuScreen2.class, "selectedIndex")).intValue();
    }

    public static void cycleEntries(Object midlet) throws Exception {
        Play play = new Play(midlet);
        assertEquals(0, selected());
        play.press(Play.UP);
        // UP from entry 0 wraps to the last entry, 6. Three DOWN presses then go 6 → 0 → 1 → 2.
        assertEquals(6, selected());
        play.press(Play.DOWN, Play.DOWN, Play.DOWN);
        assertEquals(2, selected());
    }

    public static void newGame(Object midlet) throws Exception {
        GameCanvas2 game = new Play(midlet).newGame();
        assertEquals(3, game.characterCount);
        assertEquals(DataHeader.characterNames[1], game.characters[1].name);
    }

    public static void progressWithoutChapterStartsNewGame(Object midlet) throws Exception {
        Play play = new Play(midlet);
        play.press(Play.DOWN, Play.FIRE);
        // Entry 1 with no chapter reached starts a new game with three characters.
        assertEquals(3, play.game().characterCount);
    }

    public static void soundSwitch(Object midlet) throws Exception {
        Play play = new Play(midlet);
        assertTrue(GameCanvas2.isSoundOn());
        assertEquals(Player.STARTED, SoundPlayer.players[SoundPlayer.current].getState());
        // Entry 3 opens the sound options. FIRE on the first option turns sound off, closes the
        // options and sets current to -1.
        play.press(Play.DOWN, Play.DOWN, Play.DOWN, Play.FIRE);
        MenuScreen options = play.top(MenuScreen.class);
        play.press(Play.FIRE);
        assertNull(play.top());
        assertFalse(GameCanvas2.isSoundOn());
        assertEquals(-1, SoundPlayer.current);
        assertEquals(0, options.getSelectedValue());
    }

    public static void soundStaysOff(Object midlet) throws Exception {
        new Play(midlet);
        // Runs after a restart, so the switch set by soundSwitch must have been kept.
        assertFalse(GameCanvas2.isSoundOn());
        assertEquals(-1, SoundPlayer.current);
    }

    public static void textPages(Object midlet) throws Exception {
        Play play = new Play(midlet);
        play.press(Play.DOWN, Play.DOWN, Play.DOWN, Play.DOWN, Play.FIRE);
        // The 200 ms lets the page open before keys are sent to it.
        Thread.sleep(200);
        int before = selected();
        play.press(Play.DOWN, Play.DOWN);
        assertEquals("keys scroll the page, not the menu", before, selected());
        // RIGHT_SOFT returns to the title; one DOWN from entry 4 lands on 5.
        play.press(Play.RIGHT_SOFT).title().press(Play.DOWN);
        assertEquals(5, selected());
        play.press(Play.FIRE, Play.LEFT_SOFT).title();
    }

    public static void exitDeclined(Object midlet) throws Exception {
        Play play = new Play(midlet);
        // UP wraps to the exit entry, FIRE asks for confirmation, and LEFT_SOFT declines.
        play.press(Play.UP, Play.FIRE, Play.LEFT_SOFT);
        assertFalse(GameMIDlet.quitRequested);
        play.title().press(Play.DOWN);
        assertEquals(0, selected());
    }

    public static void exitConfirmed(Object midlet) throws Exception {
        // These two exit variants differ only in the last soft key. TitleTest expects a message
        // from this one and none from exitWithoutRequest.
        new Play(midlet).press(Play.UP, Play.FIRE, Play.RIGHT_SOFT, Play.LEFT_SOFT);
        assertTrue(GameMIDlet.quitRequested);
    }

    public static void exitWithoutRequest(Object midlet) throws Exception {
        new Play(midlet).press(Play.UP, Play.FIRE, Play.RIGHT_SOFT, Play.RIGHT_SOFT);
        assertTrue(GameMIDlet.quitRequested);
    }

    public static void moreGames(Object midlet) throws Exception {
        // Entry 2 quits the MIDlet.
        new Play(midlet).press(Play.DOWN, Play.DOWN, Play.FIRE);
        assertTrue(GameMIDlet.quitRequested);
    }

    public static void pauseAndResume(Object midlet) throws Exception {
        new Play(midlet);
        assertEquals(Player.STARTED, SoundPlayer.players[0].getState());
    }

    public static void musicPaused(Object midlet) throws Exception {
        // After pauseApp the player is stopped back to PREFETCHED, but current still names it, so
        // startApp can restart it.
        assertEquals(Player.PREFETCHED, SoundPlayer.players[0].getState());
        assertEquals(0, SoundPlayer.current);
    }

    public static void musicResumed(Object midlet) throws Exception {
        // The 300 ms lets startApp's restart take effect before the state is read.
        Thread.sleep(300);
        assertEquals(Player.STARTED, SoundPlayer.players[0].getState());
    }

    public static void tapSelectsThenConfirms(Object midlet) throws Exception {
        Play play = new Play(midlet);
        play.newGame();
        play.press(Play.FIRE);
        MenuScreen choice = play.top(MenuScreen.class);
        // rowTops holds each row's top y, so the taps below hit a known row.
        int[] rows = (int[]) Play.field(choice, "rowTops");
        play.canvas.pointerPressed(choice.getX() + 10, 2);
        // Pointer events are handled on the game's thread; each sleep lets one be processed before
        // it is checked.
        Thread.sleep(300);
        assertEquals("a tap above the rows selects nothing", 0, choice.getSelectedIndex());
        play.canvas.pointerPressed(choice.getX() + 10, rows[1] + 2);
        Thread.sleep(300);
        assertEquals(1, choice.getSelectedIndex());
        assertTrue(play.top() == choice);
        // A tap on the already selected row confirms it. Here the second row opens the shop to
        // sell.
        play.canvas.pointerPressed(choice.getX() + 10, rows[1] + 2);
        Thread.sleep(300);
        assertTrue("卖出 opens the shop to sell", ((Boolean) Play.field(play.top(TradeScreen.class), "selling")).booleanValue());
    }
}
