package unnamed;

import java.io.DataInputStream;

/**
 * Item header built from given values; read ignores the stream, so all fields come from the
 * constructor.
 */
public final class ItemEntry extends DataHeader {
    int minLevel;

    int maxLevel;

    int rarity;

    boolean stackable;

    byte category;

    public ItemEntry(String name, int type, byte b3, byte b4, byte b5, byte showNums, boolean maxNum, boolean flag) {
        super(type, name, b3, b4, b5, showNums, (byte) 1, true);
        // The maxNum argument becomes tradable; the final flag argument is never used.
        tradable = maxNum;
    }

    public final void read(DataInputStream dis) {
    }
}
