/*
 * Each test starts a new MIDlet through Emulator.play and runs the matching GameMenuScenario
 * method inside the MIDlet's class loader. The method is looked up by name through reflection, so
 * renaming a scenario method breaks its test.
 */
package unnamed;

import org.junit.Test;

public class GameMenuTest {
    @Test
    public void leftSoftKeyOpensAndRightSoftKeyClosesTheMenu() throws Throwable {
        Emulator.play("GameMenuScenario", "openAndClose");
    }

    @Test
    public void eachEntryOpensItsScreenAndTheRightSoftKeyClosesIt() throws Throwable {
        Emulator.play("GameMenuScenario", "screensOpenAndClose");
    }

    @Test
    public void optionsSwitchTheSound() throws Throwable {
        Emulator.play("GameMenuScenario", "options");
    }

    @Test
    public void helpShowsTheIntroductionThenPlayGoesOn() throws Throwable {
        Emulator.play("GameMenuScenario", "help");
    }

    @Test
    public void backToTheTitleMenu() throws Throwable {
        Emulator.play("GameMenuScenario", "backToTitle");
    }
}
