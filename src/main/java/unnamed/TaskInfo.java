package unnamed;

import java.util.Hashtable;

/**
 * A task of the task table /t.dat; its first field is its name.
 */
public final class TaskInfo {
    public static Hashtable cache;

    public String name;

    public TaskInfo(byte id, String[] data) {
        name = data[0];
    }

    public static ResourceReader loadTextTable() {
        try {
            return new ResourceReader("/t.dat");
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable table gives null, so callers must check for it.
            return null;
        }
    }
}
