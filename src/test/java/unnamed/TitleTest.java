/*
 * JUnit tests for TitleScenario. Most run one scenario through Emulator.play. Three chain steps
 * instead: a restart to check that the sound switch is kept, counting the messages sent on
 * quitting, and pausing and starting one MIDlet through MIDletBridge between steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TitleTest {
    @Test
    public void upAndDownCycleTheEntries() throws Throwable {
        Emulator.play("TitleScenario", "cycleEntries");
    }

    @Test
    public void firstEntryStartsANewGame() throws Throwable {
        Emulator.play("TitleScenario", "newGame");
    }

    @Test
    public void progressWithNoChapterStartsANewGame() throws Throwable {
        Emulator.play("TitleScenario", "progressWithoutChapterStartsNewGame");
    }

    @Test
    public void soundSwitchIsKeptAfterARestart() throws Throwable {
        Emulator.play("TitleScenario", "soundSwitch");
        Emulator.run(Emulator.restart(), "TitleScenario", "soundStaysOff");
    }

    @Test
    public void aboutAndHelpPagesReturnToTheMenu() throws Throwable {
        Emulator.play("TitleScenario", "textPages");
    }

    @Test
    public void exitDeclinedGoesBackToTheMenu() throws Throwable {
        Emulator.play("TitleScenario", "exitDeclined");
    }

    @Test
    public void exitAndMoreGamesQuit() throws Throwable {
        // Cleared first so the counts below cover only these scenarios.
        Emulator.messages.clear();
        Emulator.play("TitleScenario", "exitWithoutRequest");
        Thread.sleep(300);
        // Quitting through exitWithoutRequest must send no message. exitConfirmed and moreGames
        // add one each, and the second has the expected ending.
        assertEquals(0, Emulator.messages.size());
        Emulator.play("TitleScenario", "exitConfirmed");
        Emulator.play("TitleScenario", "moreGames");
        Thread.sleep(300);
        assertEquals(2, Emulator.messages.size());
        assertTrue(Emulator.messages.get(1).endsWith("http://gamecenter.example/go"));
    }

    @Test
    public void pauseStopsTheMusicAndStartResumesIt() throws Throwable {
        // start rather than play, so the same MIDlet instance can be paused and resumed between
        // scenario steps.
        Object midlet = Emulator.start();
        Emulator.run(midlet, "TitleScenario", "pauseAndResume");
        // pauseApp and startApp are called through the MIDlet's access object, as the emulator
        // would call them.
        MIDletBridge.getMIDletAccess((javax.microedition.midlet.MIDlet) midlet).pauseApp();
        Emulator.run(midlet, "TitleScenario", "musicPaused");
        MIDletBridge.getMIDletAccess((javax.microedition.midlet.MIDlet) midlet).startApp();
        Emulator.run(midlet, "TitleScenario", "musicResumed");
    }

    @Test
    public void tapSelectsARowAndATapOnTheSelectedRowConfirmsIt() throws Throwable {
        Emulator.play("TitleScenario", "tapSelectsThenConfirms");
    }
}
