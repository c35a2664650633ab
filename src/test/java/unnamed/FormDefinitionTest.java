/*
 * Writes one form record, byte by byte, in the layout that FormDefinition's DataInputStream
 * constructor reads. It builds the form through reflection and checks that a hero can use it.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;

import org.junit.Test;

public class FormDefinitionTest {
    @Test
    public void aRecordWithNoTargetFitsEveryHero() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(64);
        out.writeUTF("护身符");
        out.writeByte(5);
        out.writeByte(0);
        out.writeShort(600);
        // The assertion below expects a record with this -1 byte to be accepted by a hero.
        out.writeByte(-1);
        out.writeByte(1);
        out.writeUTF("");
        // 1 + 10 * 2 + 3 = 24 zero bytes fill the rest of the record.
        out.write(new byte[1 + 10 * 2 + 3]);
        Constructor<FormDefinition> read = FormDefinition.class.getDeclaredConstructor(DataInputStream.class);
        // setAccessible lets the test call the constructor whatever its access.
        read.setAccessible(true);
        FormDefinition form = read.newInstance(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertTrue(form.canUse(new ItemLoader((byte) 2, "殷姬", (byte) 1, new byte[] {0, 10, 8, 8, 14, 12, 8, 1, 1}, false)));
    }
}
