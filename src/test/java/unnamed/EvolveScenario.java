/*
 * Drives the hero-form screen, entry 3 of the in-game menu, from a fresh game. Each scenario sets
 * bag counts in game.inventory directly and moves the cursor with key presses. It then checks the
 * counts, the gold in inventory[0] and the form held in equipment.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** 进化: crafting a hero's forms and switching between them. */
public final class EvolveScenario {
    private EvolveScenario() {
    }

    public static void craft(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        game.inventory[92] = 4;
        game.inventory[89] = 16;
        game.inventory[90] = 2;
        play.menu(3);
        EvolvePanel panel = play.top(EvolvePanel.class);
        play.press(Play.DOWN, Play.RIGHT);
        assertEquals(101, panel.selectedCreature.typeId);
        play.press(Play.FIRE);
        assertTrue(play.message().startsWith("是否要打造【少年四不像】形态？"));
        // Declining the confirmation leaves the materials as they were.
        play.press(Play.RIGHT_SOFT);
        assertEquals("the right soft key consumes nothing", 4, game.inventory[92]);
        // Fire asks again, and the left soft key accepts.
        play.press(Play.FIRE, Play.LEFT_SOFT);
        assertTrue(play.message().startsWith("恭喜您，成功打造出"));
        play.press(Play.LEFT_SOFT);
        assertSame(panel, play.top());
        // The craft took 3 of item 92 (4 to 1), 1 of item 90 (2 to 1), 15 of item 89 (16 to 1) and
        // 2000 gold (3000 to 1000), and it equips the new form 101 at once.
        assertEquals(1, game.inventory[92]);
        assertEquals(1, game.inventory[90]);
        assertEquals(1, game.inventory[89]);
        assertEquals(3000 - 2000, game.inventory[0]);
        assertEquals(1, game.inventory[101]);
        assertEquals(101, game.equipment[5]);
    }

    public static void shortOfMaterials(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        play.menu(3);
        play.top(EvolvePanel.class);
        play.press(Play.DOWN, Play.RIGHT, Play.FIRE);
        // A new game holds only 1 of item 92 and 10 of item 89, as the checks below show, so the
        // same craft is refused and nothing is spent.
        assertTrue(play.message().startsWith("对不起，打造【少年四不像】 形态的条件不足"));
        play.press(Play.LEFT_SOFT);
        assertEquals(1, game.inventory[92]);
        assertEquals(10, game.inventory[89]);
        assertEquals(3000, game.inventory[0]);
        assertEquals(100, game.equipment[5]);
    }

    public static void switchToOwned(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        game.inventory[110] = 1;
        play.menu(3);
        play.top(EvolvePanel.class);
        play.press(Play.RIGHT, Play.DOWN, Play.RIGHT, Play.RIGHT, Play.FIRE);
        // Switching to form 110, which is already in the bag, costs no gold.
        assertTrue(play.message().startsWith("恭喜您，成功转换  【成年飞龙】"));
        play.press(Play.LEFT_SOFT);
        assertEquals(110, game.equipment[6 + 5]);
        assertEquals(3000, game.inventory[0]);
    }
}
