/*
 * Hands each PublicCallsScenario method to Emulator.play by class and method name, one JUnit test
 * per scenario. Each test's name states what its scenario checks.
 */
package unnamed;

import org.junit.Test;

public class PublicCallsTest {
    @Test
    public void iconMenuReturnsTheChosenValue() throws Throwable {
        Emulator.play("PublicCallsScenario", "iconMenu");
    }

    @Test
    public void spellsAreFoundAndTakeTheirEffectPack() throws Throwable {
        Emulator.play("PublicCallsScenario", "spells");
    }

    @Test
    public void pathFinderClimbsToTheTarget() throws Throwable {
        Emulator.play("PublicCallsScenario", "pathFinder");
    }

    @Test
    public void menuWithDialogShowsTheSelectedDescription() throws Throwable {
        Emulator.play("PublicCallsScenario", "menuWithDescriptions");
    }
}
