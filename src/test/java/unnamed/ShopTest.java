/*
 * JUnit entry points for the two ShopScenario methods, each run through Emulator.play.
 */
package unnamed;

import org.junit.Test;

public class ShopTest {
    @Test
    public void buyingTakesGoldAndIsRefusedWithoutIt() throws Throwable {
        Emulator.play("ShopScenario", "buy");
    }

    @Test
    public void sellingAllRemovesTheItem() throws Throwable {
        Emulator.play("ShopScenario", "sellAll");
    }
}
