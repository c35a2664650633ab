/*
 * Builds item records on DataHeader, either parsed from a stream by the superclass or assembled
 * from an explicit byte array; read delegates to DataHeader.readData.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ItemLoader extends DataHeader {
    /**
     * 从流中加载数据
     */
    public ItemLoader(DataInputStream dis, boolean flag) throws IOException {
        super(dis, (byte) 0, flag);
    }

    /**
     * 直接构造物品数据
     */
    public ItemLoader(byte itemId, String name, byte value, byte[] data, boolean flag) {
        super(itemId, name, value, (byte) 0, (byte) 0, (byte) 0, (byte) 0, flag);
        amount = 1;
        // data needs at least one byte; for a one-byte array, kind and flag both come from that
        // same byte.
        kind = data[0];
        values = new byte[10];
        setFlag(data[data.length - 1]);
        setData(data);
    }

    public final void read(DataInputStream dis) throws IOException {
        super.readData(dis);
    }
}
