/*
 * Builds an item record purely from constructor arguments: they are forwarded to DataHeader with
 * two fixed trailing values, the tradable flag is stored, and read consumes nothing.
 */
package unnamed;

import java.io.DataInputStream;

public final class ItemEntry extends DataHeader {
    int minLevel;

    int maxLevel;

    int rarity;

    boolean stackable;

    byte category;

    public ItemEntry(String name, int type, byte level, byte kind, byte power, byte flag, boolean tradable, boolean unused) {
        super(type, name, level, kind, power, flag, (byte) 1, true);
        // The last argument is never used.
        this.tradable = tradable;
    }

    public final void read(DataInputStream dis) {
    }
}
