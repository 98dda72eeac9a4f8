/*
 * Loads strings from a stream laid out as a two-byte count followed, for each entry, by a two-byte
 * unsigned byte length and that many modified UTF-8 bytes, decoded with
 * ByteArrayReader.decodeModifiedUtf8. A lookup by an out-of-range index returns a generated name.
 */
package bytes.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class StringTable {

    public static String fallbackPrefix = "UW";

    public static int maxEntries = 99999;

    private String[] strings;

    public StringTable(byte[] bytes) {
        this(new DataInputStream(new ByteArrayInputStream(bytes)));
    }

    public String get(int id) {
        if (strings.length > id && id >= 0) {
            return this.strings[id];
        }
        // Example: with the default prefix, id 7 in a 3-entry table gives "UW7", and -1 gives
        // "UW-1".
        return fallbackPrefix + id;
    }

    public StringTable(DataInputStream dis) {
        try {
            char size = dis.readChar();
            this.strings = new String[size];
            // Scratch buffer reused across entries and only ever grown; the decoder reads just the
            // first utflen bytes, so leftovers from longer strings are ignored.
            byte[] buf = new byte[256];
            int utflen;
            for (int i = 0; i < size; i++) {
                utflen = dis.readUnsignedShort();
                if (buf.length < utflen) {
                    buf = new byte[utflen];
                }
                if (utflen > 0) {
                    dis.readFully(buf, 0, utflen);
                }
                StringBuilder sb = new StringBuilder(utflen);
                ByteArrayReader.decodeModifiedUtf8(buf, 0, utflen, sb, 0);
                this.strings[i] = sb.toString();
            }
        } catch (Exception e) {
            // A short stream or any other read failure comes out of the constructor as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
