/*
 * Loads a '|'-separated text table from a class-path resource. readLines decodes the whole
 * resource as UTF-8 and splits it into trimmed, non-empty lines. The constructor then cuts each
 * line into trimmed fields and stores all but the first under the first, so "7 | a | b" becomes
 * key "7" with {"a", "b"}.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A text table: one UTF-8 line per record, its number, then its fields, all separated by '|'.
 */
public final class ResourceReader {
    /**
     * Keys are first-field strings; values are String arrays of the remaining fields.
     */
    private Hashtable records = new Hashtable();

    public ResourceReader(String path) throws IOException {
        Vector lines = readLines(path);
        for (int n = 0; n < lines.size(); n++) {
            String line = (String) lines.elementAt(n);
            Vector fields = new Vector();
            int from = 0;
            // Running i up to line.length() inclusive closes the last field, so a trailing '|'
            // gives a final empty field: "7|a|" yields {"a", ""}.
            for (int i = 0; i <= line.length(); i++) {
                if (i == line.length() || line.charAt(i) == '|') {
                    fields.addElement(line.substring(from, i).trim());
                    from = i + 1;
                }
            }
            // A line with no '|' has one field and is dropped.
            if (fields.size() > 1) {
                String[] values = new String[fields.size() - 1];
                for (int i = 0; i < values.length; i++) {
                    values[i] = (String) fields.elementAt(i + 1);
                }
                // A repeated key replaces the fields of the earlier line.
                records.put(fields.elementAt(0), values);
            }
        }
    }

    /** The fields of record key, or null when there is none. */
    public String[] get(String key) {
        return (String[]) records.get(key);
    }

    /** The non-empty lines of the UTF-8 text resource at path, trimmed. */
    static Vector readLines(String path) throws IOException {
        InputStream in = ResourceReader.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
        in.close();
        // Decoding all the collected bytes in one step keeps a multi-byte character from being
        // split across 1024-byte chunks.
        String text = new String(out.toByteArray(), "UTF-8");
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // trim also removes a '\r' left by CRLF line ends.
            String line = text.substring(start, end).trim();
            if (line.length() > 0) {
                lines.addElement(line);
            }
            start = end + 1;
        }
        return lines;
    }
}
