/*
 * Runs each ItemScenario method in a newly started MIDlet through Emulator.play, one test per
 * scenario.
 */
package unnamed;

import org.junit.Test;

public class ItemTest {
    @Test
    public void aMedicineRestoresUpToTheMaximumAndLeavesTheListAtZero() throws Throwable {
        Emulator.play("ItemScenario", "medicine");
    }

    @Test
    public void equipmentIsEquippedOnTheChosenHero() throws Throwable {
        Emulator.play("ItemScenario", "equip");
    }

    @Test
    public void equipRefusedCancelledAndSpecialItemsUseNothing() throws Throwable {
        Emulator.play("ItemScenario", "refused");
    }
}
