/*
 * Works the hero screen, entry 2 of the in-game menu, on a fresh game: switching mount forms,
 * filling and emptying equipment slots, and reading skill texts from /s.dat. Results are checked
 * in the message box text, game.equipment and game.inventory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** 坐骑: forms, figures, equipment slots and skills of a hero's mount. */
public final class MountScenario {
    private MountScenario() {
    }

    public static void forms(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        // Form 101 is put in the bag so that switching to it can succeed.
        game.inventory[101] = 1;
        play.menu(2);
        EquipmentPanel panel = play.top(EquipmentPanel.class);
        play.press(Play.DOWN, Play.DOWN, Play.FIRE);
        // Fire on the form already in use only reports it.
        assertTrue(play.message(), play.message().startsWith("吕子望已是【 幼年四不像】形态！"));
        play.press(Play.LEFT_SOFT, Play.RIGHT, Play.RIGHT, Play.FIRE);
        assertEquals("对不起，暂时没有该形态任何信息！", play.message());
        play.press(Play.LEFT_SOFT, Play.LEFT, Play.FIRE);
        // Switching to the owned form 101 sets equipment[5].
        assertEquals(101, game.equipment[5]);
        assertTrue(play.message().indexOf("少年四不像") > 0);
        play.press(Play.LEFT_SOFT);
        assertSame(panel, play.top());
    }

    public static void slots(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        play.menu(2);
        EquipmentPanel panel = play.top(EquipmentPanel.class);
        play.press(Play.DOWN, Play.RIGHT);
        assertEquals(1, ((Byte) Play.field(panel, "tab")).intValue());
        // Fire on an empty slot opens an ItemMenu of items for that slot.
        play.press(Play.RIGHT, Play.DOWN, Play.FIRE);
        ItemMenu list = play.top(ItemMenu.class);
        play.press(Play.DOWN);
        assertEquals("首 takes category 4", 36, list.getSelectedItemId());
        play.press(Play.FIRE);
        assertSame(panel, play.top());
        assertEquals(36, game.equipment[3]);
        play.press(Play.RIGHT, Play.FIRE);
        play.press(Play.DOWN, Play.FIRE);
        assertEquals("身 takes category 3", 28, game.equipment[2]);
        // Fire on a filled slot opens a choice menu. Down and fire there take the item off and put
        // it back in the bag, and the other slot is left alone.
        play.press(Play.FIRE);
        play.top(MenuScreen.class);
        play.press(Play.DOWN, Play.FIRE);
        assertEquals(0, game.equipment[2]);
        assertEquals(1, game.inventory[28]);
        assertEquals(36, game.equipment[3]);
    }

    public static void skills(Object midlet) throws Exception {
        Play play = new Play(midlet);
        GameCanvas2 game = play.newGame();
        play.menu(2);
        play.top(EquipmentPanel.class);
        play.press(Play.RIGHT, Play.DOWN, Play.RIGHT, Play.RIGHT, Play.RIGHT, Play.DOWN, Play.DOWN, Play.FIRE);
        ResourceReader skills = new ResourceReader("/s.dat");
        // Skill rows are keyed by the decimal skill id. Field 1 is the text the message box shows,
        // and field 0 is the name.
        String[] skill = skills.get("" + game.characters[1].skills[2]);
        assertEquals(skill[1], play.message());
        assertEquals("火龙卷", skill[0]);

        EquipmentPanel panel = play.press(Play.LEFT_SOFT).top(EquipmentPanel.class);
        // The live hero's skill list is replaced; the check below expects skill 4's text from the
        // first skill row.
        game.characters[1].skills = new byte[] {4, 5, 1};
        play.press(Play.UP, Play.UP, Play.UP, Play.DOWN);
        // Three presses up and then one down leave the cursor on row 1.
        assertEquals("down from the hero row stops on the tab bar", 1, ((Byte) Play.field(panel, "cursorRow")).intValue());
        play.press(Play.DOWN, Play.FIRE);
        assertEquals("the first skill shown, wherever the hidden one stands", skills.get("4")[1], play.message());
    }
}
