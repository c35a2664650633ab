/*
 * Uses the item screen, entry 0 of the in-game menu, on a fresh game. Left and right pick a tab,
 * up and down pick an item, and fire uses it and then picks a hero from a choice menu. Checks
 * cover hero figures, bag counts and the screen's items list, and equipItem and unequip are also
 * called directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

/** 物品: the item screen and using an item on a hero. */
public final class ItemScenario {
    private ItemScenario() {
    }

    public static void medicine(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        DataHeader hero = game.characters[1];
        // Low HP and zero MP leave room for the medicines to show their effect.
        hero.hp = 10;
        hero.mp = 0;
        play.menu(0);
        ItemMenu items = play.top(ItemMenu.class);
        play.press(Play.DOWN);
        assertEquals(1, items.getSelectedItemId());
        play.press(Play.FIRE);
        play.top(MenuScreen.class);
        // Down, then fire, picks the second hero row, characters[1].
        play.press(Play.DOWN, Play.FIRE);
        assertSame(items, play.top());
        // Item 1 adds 100 HP, so 10 becomes 110, and it uses one item.
        assertEquals(10 + 100, hero.hp);
        assertEquals(4, game.inventory[1]);

        play.press(Play.RIGHT, Play.FIRE, Play.DOWN, Play.FIRE);
        assertEquals(2, items.getSelectedItemId());
        // Item 2 heals more than the room left, so HP stops at getMaxHp.
        assertEquals("never past the maximum", hero.getMaxHp(), hero.hp);
        play.press(Play.FIRE, Play.DOWN, Play.FIRE);
        assertEquals(0, game.inventory[2]);
        Vector left = (Vector) Play.field(items, "items");
        // Item 2, used up, leaves the list, and item 3 is now second of two entries.
        assertEquals(2, left.size());
        assertEquals(3, ((FormDefinition) left.elementAt(1)).typeId);

        // Exactly one of item 3, so that using it empties the bag and the selection falls back.
        game.inventory[3] = 1;
        play.press(Play.FIRE, Play.DOWN, Play.FIRE);
        assertEquals("回灵散 restores MP by its second figure", Math.min(hero.getMaxMp(), FormDefinition.get((byte) 3).computeAttack()), hero.mp);
        assertEquals("the used-up last item is no longer selected", 0, items.getSelectedItemId());
    }

    public static void equip(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        play.menu(0);
        ItemMenu items = play.top(ItemMenu.class);
        play.press(Play.RIGHT, Play.DOWN);
        assertEquals(11, items.getSelectedItemId());
        play.press(Play.FIRE, Play.FIRE);
        assertEquals(11, game.equipment[0]);
        assertEquals(0, game.inventory[11]);
        assertFalse(((Vector) Play.field(items, "items")).contains(FormDefinition.get((byte) 11)));

        game.inventory[13] = 1;
        // Item 13 fits hero 1 but not hero 0. The count is set to 1 again because the first call
        // moved it out of the bag.
        assertTrue(game.equipItem((byte) 1, (byte) 13));
        game.inventory[13] = 1;
        assertFalse("a weapon for another hero", game.equipItem((byte) 0, (byte) 13));
        game.addItems((byte) 11, 1);
        assertTrue(game.equipItem((byte) 0, (byte) 11));
        // Equipping item 11 on a hero already wearing item 11 returns the worn one to the bag.
        assertEquals("the one taken off is back in the bag", 1, game.inventory[11]);
        game.unequip((byte) 0, (byte) 0);
        assertEquals(2, game.inventory[11]);
        assertEquals(0, game.equipment[0]);
    }

    public static void refused(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        play.menu(0);
        ItemMenu items = play.top(ItemMenu.class);
        play.press(Play.RIGHT, Play.DOWN, Play.RIGHT);
        assertEquals(12, items.getSelectedItemId());
        play.press(Play.FIRE, Play.FIRE);
        // Item 12 is refused for this hero, so slot 0 stays empty and the item stays in the bag.
        assertEquals("level 5 is needed", 0, game.equipment[0]);
        assertEquals(1, game.inventory[12]);

        play.press(Play.LEFT, Play.FIRE, Play.RIGHT_SOFT);
        // The right soft key closes the hero choice without using item 11.
        assertEquals("a cancelled choice uses nothing", 1, game.inventory[11]);

        play.press(Play.UP, Play.RIGHT, Play.DOWN);
        assertEquals(75, items.getSelectedItemId());
        play.press(Play.FIRE);
        assertSame("tab 2's items do nothing", items, play.top());
        assertEquals(1, game.inventory[75]);
    }
}
