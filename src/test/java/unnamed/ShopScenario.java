/*
 * Enters the shop with fire in the game scene and checks trades against the gold in inventory[0]
 * and the item counts in other slots. buy makes a purchase, finds an option disabled, and has a
 * purchase refused for lack of gold. sellAll sells one whole stack and then a single item of
 * another. Expected values are written as the arithmetic that yields them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The merchant's shop, reached with fire in the game scene. */
public final class ShopScenario {
    private ShopScenario() {
    }

    public static void buy(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        play.press(Play.FIRE, Play.FIRE);
        play.top(TradeScreen.class);
        play.press(Play.DOWN, Play.FIRE, Play.DOWN, Play.FIRE);
        // Starting gold 3000 less 5 × 50 leaves 2750, and item 1 goes from 5 to 10.
        assertEquals(3000 - 5 * 50, game.inventory[0]);
        assertEquals(5 + 5, game.inventory[1]);

        play.press(Play.RIGHT, Play.RIGHT, Play.RIGHT, Play.FIRE);
        MenuScreen options = play.top(MenuScreen.class);
        // Of the three options, only the third is disabled for this item.
        assertArrayEquals(new boolean[] {false, false, true}, (boolean[]) Play.field(options, "disabled"));
        play.press(Play.UP, Play.FIRE);
        // The refused purchase shows this message and changes neither gold (still 2750) nor item
        // 4's count.
        assertEquals("金钱不足，无法购买！", play.message());
        play.press(Play.LEFT_SOFT);
        play.top(TradeScreen.class);
        assertEquals(2750, game.inventory[0]);
        assertEquals(0, game.inventory[4]);
        play.press(Play.RIGHT_SOFT);
        assertNull(play.top());
    }

    public static void sellAll(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        // The second row of the choice opens the shop in selling mode.
        play.press(Play.FIRE, Play.DOWN, Play.FIRE);
        TradeScreen shop = play.top(TradeScreen.class);
        play.press(Play.DOWN, Play.RIGHT, Play.FIRE);
        MenuScreen options = play.top(MenuScreen.class);
        // Four options here; the second and third are disabled.
        assertArrayEquals(new boolean[] {false, true, true, false}, (boolean[]) Play.field(options, "disabled"));
        play.press(Play.UP, Play.FIRE);
        // Selling the whole stack pays 150 / 2 × 2 = 150, giving 3150. Item 2 must also vanish
        // from the shop's owned list.
        assertEquals(3000 + 150 / 2 * 2, game.inventory[0]);
        assertEquals(0, game.inventory[2]);
        FormDefinition[] owned = (FormDefinition[]) ((FormDefinition[][]) Play.field(shop, "itemLists"))[1];
        for (int i = 0; i < owned.length; i++) {
            assertFalse(owned[i].typeId == 2);
        }
        play.press(Play.LEFT, Play.FIRE, Play.FIRE);
        // LEFT, FIRE, FIRE sells one item 1: the count drops from 5 to 4 and gold rises by 25.
        assertEquals("one 金创药 pays half of 50", 3150 + 25, game.inventory[0]);
        assertEquals(4, game.inventory[1]);
    }
}
