/*
 * JUnit entry points for the screen scenarios, each naming a scenario class and method for
 * Emulator.play. They cover the role screen's ornament, the mount screen's forms, slots and skill
 * description, and crafting or switching forms on the evolve screen.
 */
package unnamed;

import org.junit.Test;

public class ScreensTest {
    @Test
    public void roleScreenEquipsAndTakesOffAnOrnament() throws Throwable {
        Emulator.play("RoleScenario", "ornament");
    }

    @Test
    public void mountScreenSwitchesForms() throws Throwable {
        Emulator.play("MountScenario", "forms");
    }

    @Test
    public void mountScreenEquipsAndTakesOffSlots() throws Throwable {
        Emulator.play("MountScenario", "slots");
    }

    @Test
    public void mountScreenShowsASkillsDescription() throws Throwable {
        Emulator.play("MountScenario", "skills");
    }

    @Test
    public void evolveCraftsWithEnoughMaterials() throws Throwable {
        Emulator.play("EvolveScenario", "craft");
    }

    @Test
    public void evolveRefusesWhenShort() throws Throwable {
        Emulator.play("EvolveScenario", "shortOfMaterials");
    }

    @Test
    public void evolveSwitchesToAnOwnedFormForFree() throws Throwable {
        Emulator.play("EvolveScenario", "switchToOwned");
    }
}
