/*
 * Drives the game through Play to check saving and loading. saveAndLoad changes gold, equipment, a
 * hero's power and a task slot, saves from menu entry 4, changes the same fields again, then loads
 * and expects every saved value back. loadWithNothingSaved expects a load with no save to leave
 * the game and its hero object as they were. continueSaved runs on a restarted MIDlet and reaches
 * the saved game from the title's chapter list, so it depends on saveAndLoad having saved first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 进度: save and load, and continuing a saved game from the title's 故事进度. */
public final class ProgressScenario {
    private ProgressScenario() {
    }

    public static void saveAndLoad(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        game.equipItem((byte) 0, (byte) 11);
        game.inventory[0] = 1234;
        game.characters[2].power = 777;
        game.taskIds[10] = 11;
        play.menu(4).press(Play.FIRE);
        // Checked before any field is changed, so the later asserts compare against a save that
        // was really written.
        assertEquals(1, GameCanvas2.saveData[1]);

        game.inventory[0] = 5;
        game.inventory[5] = 9;
        game.equipment[0] = 0;
        game.characters[2].power = 1;
        game.taskIds[10] = 0;
        // After one FIRE these are the keys loadWithNothingSaved uses to load. inventory[5] was
        // set only after the save, so it must come back as 0.
        play.press(Play.FIRE, Play.DOWN, Play.FIRE);
        assertEquals(1234, game.inventory[0]);
        assertEquals(0, game.inventory[5]);
        assertEquals(11, game.equipment[0]);
        assertEquals(5, game.inventory[1]);
        assertEquals(777, game.characters[2].power);
        // The name and skill slot were never changed, so these check that the load rebuilds the
        // whole third character.
        assertEquals("殷姬", game.characters[2].name);
        assertEquals(7, game.characters[2].skills[2]);
        assertEquals(11, game.taskIds[10]);
    }

    public static void loadWithNothingSaved(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        DataHeader hero = game.characters[0];
        game.inventory[0] = 5;
        play.menu(4).press(Play.DOWN, Play.FIRE);
        assertEquals(5, game.inventory[0]);
        // Reference equality: with nothing saved, the load must not replace the hero object.
        assertTrue(hero == game.characters[0]);
    }

    public static void continueSaved(Object midlet) throws Exception {
        Play play = new Play(midlet);
        assertEquals("the cursor starts on 故事进度", 1, TitleScenario.selected());
        play.press(Play.FIRE);
        MenuScreen chapters = play.top(MenuScreen.class);
        assertEquals(GameCanvas2.chapterNames[2], ((String[]) Play.field(chapters, "labels"))[2]);
        play.press(Play.DOWN, Play.FIRE);
        // The cursor moved to the second chapter, which saveAndLoad's game never reached, so FIRE
        // keeps the title menu.
        assertTrue("a chapter not reached keeps the title", play.canvas.getCurrentState() instanceof MenuScreen2);
        play.press(Play.FIRE, Play.RIGHT_SOFT);
        assertNull(play.top());
        // The game these two presses start must carry the gold and power that saveAndLoad wrote.
        play.press(Play.FIRE, Play.FIRE);
        GameCanvas2 game = play.game();
        assertEquals(1234, game.inventory[0]);
        assertEquals(777, game.characters[2].power);
    }
}
