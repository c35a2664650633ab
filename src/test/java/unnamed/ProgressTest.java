/*
 * JUnit entry points that hand scenarios to the emulator by class and method name. The first test
 * runs continueSaved on a restarted MIDlet, so the saved game has to outlive the restart.
 */
package unnamed;

import org.junit.Test;

public class ProgressTest {
    @Test
    public void loadRestoresWhatWasSavedAndTheTitleContinuesIt() throws Throwable {
        Emulator.play("ProgressScenario", "saveAndLoad");
        Emulator.run(Emulator.restart(), "ProgressScenario", "continueSaved");
    }

    @Test
    public void loadWithNothingSavedLeavesTheGame() throws Throwable {
        Emulator.play("ProgressScenario", "loadWithNothingSaved");
    }

    @Test
    public void taskListShowsTheTasksAndScrollsBetweenItsEnds() throws Throwable {
        Emulator.play("TaskScenario", "listAndScroll");
    }
}
