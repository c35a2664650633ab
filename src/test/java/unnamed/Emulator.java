package unnamed;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Runs the real MIDlet in MicroEmulator's headless host, and a scenario class inside the MIDlet's
 * class loader, where it sees the game's live objects.
 */
final class Emulator {
    /** What the host was asked to show, platform requests among them. */
    static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private static Object midlet;

    private Emulator() {
    }

    /** Starts the MIDlet as on a new phone, with an empty record store. */
    static Object start() throws Exception {
        if (midlet == null) {
            // Once per JVM, user.home moves to a new temp directory so the record store never
            // touches the real home. The listener is added only once.
            System.setProperty("user.home", Files.createTempDirectory("efgame").toString());
            Message.addListener((level, title, text, error) -> messages.add(text));
        }
        // Removing .microemulator under that home empties the record store.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        return restart();
    }

    private static void delete(File file) {
        // Children are deleted first, since a directory must be empty to be deleted.
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    /** Starts the MIDlet again, ending the one before; the record store is kept. */
    static Object restart() throws Exception {
        if (midlet != null) {
            // Asks the running MIDlet to end, then gives it 300 ms to do so.
            midlet.getClass().getField("quitRequested").setBoolean(null, true);
            Thread.sleep(300);
        }
        Object before = midlet;
        Headless.main(new String[] {"--quiet", "--rms", "file", "--resizableDevice", "240", "320",
            "--appclasspath", "target/classes" + File.pathSeparator + "target/test-classes", "efgame.GameMIDlet"});
        // Polls up to 200 times 50 ms, 10 s, for a MIDlet other than the one before.
        for (int i = 0; i < 200; i++) {
            midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && midlet != before) {
                return midlet;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    /** Runs scenario.method(midlet) through the MIDlet's class loader. */
    static void run(Object midlet, String scenario, String method) throws Throwable {
        try {
            // Loaded through the MIDlet's loader, the scenario shares its game classes and
            // statics. Through the test loader they would be separate copies.
            midlet.getClass().getClassLoader().loadClass("unnamed." + scenario).getMethod(method, Object.class).invoke(null, midlet);
        } catch (InvocationTargetException e) {
            // The scenario's own assertion error is thrown rather than the reflection wrapper.
            throw e.getCause();
        }
    }

    /** Starts a fresh MIDlet and runs scenario.method on it. */
    static void play(String scenario, String method) throws Throwable {
        run(start(), scenario, method);
    }
}
