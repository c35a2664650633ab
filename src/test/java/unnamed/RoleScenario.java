/*
 * Opens the role screen from menu entry 1 and checks the first hero's rank title. Then equips an
 * ornament from the item list, sees an unsuitable one refused, and follows the slot across hero
 * switches. Finally it takes the ornament off and cancels the reopened list. The panel's slot and
 * item info are read through Play.field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** 角色: the role screen and its ornament slot. */
public final class RoleScenario {
    private RoleScenario() {
    }

    /**
     * The ornament id the panel shows in its slot; 0 when the slot is empty.
     */
    static int bonus(HeroInfoPanel panel) throws Exception {
        return ((Byte) Play.field(panel, "ornamentId")).intValue();
    }

    public static void ornament(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        play.menu(1);
        HeroInfoPanel panel = play.top(HeroInfoPanel.class);
        // The rank key is power / 50 + 1 as text; for example, power 120 gives 120 / 50 + 1 = 3,
        // so key "3".
        String[] rank = new ResourceReader("/ti.dat").get("" + (game.characters[0].power / 50 + 1));
        assertEquals("无名小卒一重", rank[0]);
        play.press(Play.DOWN, Play.FIRE);
        ItemMenu list = play.top(ItemMenu.class);
        play.press(Play.DOWN, Play.RIGHT);
        assertEquals(67, list.getSelectedItemId());
        play.press(Play.FIRE);
        assertSame("火灵珠 is for 黄天化 only: the list stays open", list, play.top());
        play.press(Play.LEFT, Play.FIRE);
        assertSame(panel, play.top());
        // Equipping moves item 63 out of the inventory, leaving a count of 0, and into slot 4 of
        // hero 0.
        assertEquals(63, game.getEquipment((byte) 0, 4).typeId);
        assertEquals(0, game.inventory[63]);
        assertEquals("the slot shows the ornament", 63, bonus(panel));
        assertEquals(5, ((FormDefinition) Play.field(panel, "itemInfo")).defGrowth);
        play.press(Play.UP);
        // Keys sent straight to the panel with onKey act at once, so the slot is read without
        // waiting.
        panel.onKey(8);
        assertEquals("the next hero's slot shows at once", 0, bonus(panel));
        play.press(Play.LEFT, Play.DOWN);
        assertEquals(63, bonus(panel));

        play.press(Play.FIRE);
        play.top(MenuScreen.class);
        play.press(Play.DOWN, Play.FIRE);
        // Taking it off empties slot 4 and puts the one ornament back in the inventory.
        assertNull(game.getEquipment((byte) 0, 4));
        assertEquals(1, game.inventory[63]);
        assertEquals(0, bonus(panel));

        play.press(Play.FIRE);
        play.top(ItemMenu.class);
        play.press(Play.RIGHT_SOFT);
        // RIGHT_SOFT leaves the list and returns to the same panel object.
        assertSame(panel, play.top());
    }
}
