/*
 * Reads big-endian primitives, length-prefixed byte arrays and strings from a public byte array,
 * and moves a public offset cursor forward as each value is consumed. Each multi-byte read builds
 * its value from successive bytes, most significant first, and readLong is two readInt calls. Byte
 * arrays and strings carry a two-byte unsigned length prefix read through readChar. Strings are
 * then decoded by the static modified UTF-8 decoder, which StringTable also uses on its own
 * buffers. Bounds problems are reported by ensureAvailable, which only prints a stack trace, so
 * the read that follows goes ahead regardless.
 */
package bytes.codec;

public class ByteArrayReader {
    /**
     * The byte array to read data from.
     */
    public byte[] data;

    /**
     * The offset to the next byte to read data from.
     */
    public int offset;

    /**
     * Reading starts at offset 0, and the array is held rather than copied, so reads see any later
     * changes to it.
     */
    public ByteArrayReader(byte[] result) {
        this.data = result;
    }

    /**
     * Decodes {@code utflen} bytes of modified UTF-8 starting at {@code offset}
     * and inserts the characters into {@code sb} starting at {@code index}.
     * Unknown lead bytes are decoded as '\0'.
     */
    public static void decodeModifiedUtf8(byte[] bytearr, int offset, int utflen,
                                          StringBuilder sb, int index) {
        int _int;
        int c, char2, char3;
        int count = 0;

        // first try to convert string in 1B/byte maps
        {
            // Fast path for a leading pure-ASCII run: it stops at the first byte above 127 and
            // leaves count there, so the general loop below resumes from that byte.
            while (count < utflen) {
                c = (int) bytearr[offset + count] & 0xff; //unsigned byte
                if (c > 127) break; // not 1B anymore
                count++;
                // insert rather than append puts characters at index and pushes anything already
                // in sb after index to the right; readUTF passes an empty builder and index 0,
                // which makes this an append.
                sb.insert(index, (char) c);
                index++;
            }
        }

        while (count < utflen) {
            c = (int) bytearr[offset + count] & 0xff; //unsigned byte
            // The high nibble picks the form: 0 to 7 is one byte, 12 and 13 start two bytes, and
            // 14 starts three; 8 to 11 (continuation bytes) and 15 fall to default.
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    /* 0xxxxxxx*/
                    count++;
                    sb.insert(index, (char) c);
                    index++;
                    break;
                case 12:
                case 13:
                    /* 110x xxxx   10xx xxxx*/
                    count += 2;
                    char2 = bytearr[offset + count - 1];
                    _int = (c & 0x1F) << 6 | (char2 & 0x3F);
                    sb.insert(index, (char) _int);
                    index++;
                    break;
                case 14:
                    /* 1110 xxxx  10xx xxxx  10xx xxxx */
                    count += 3;
                    char2 = bytearr[offset + count - 2];
                    char3 = bytearr[offset + count - 1];
                    _int = (c & 0x0F) << 12 | (char2 & 0x3F) << 6 | (char3 & 0x3F) << 0;
                    sb.insert(index, (char) _int);
                    index++;
                    break;
                default:
                    // A stray continuation byte or a 0xF_ lead advances by one and adds a '\0', so
                    // each such byte becomes one character.
                    count++;
                    sb.insert(index, '\0');
                    index++;
                    break;
            }
        }
    }

    /**
     * Checks that length bytes are readable at offset. On null data, an overrun or a negative
     * offset it prints a stack trace and returns, so it never stops the caller's read.
     */
    private void ensureAvailable(int length) {
        if (this.data == null) {
            new Exception("ByteArrayReader.data is null").printStackTrace();
            return;
        }
        if (this.offset + length > this.data.length) {
            new Exception("data to be read is larger than ByteArrayReader.data at ByteArrayReader.offset=" + offset).printStackTrace();
            return;
        }
        if (this.offset < 0) {
            new Exception("ByteArrayReader.offset is negative " + this.offset).printStackTrace();
            return;
        }
    }

    /**
     * Unlike isEmpty, this returns false for null data, and it does not look at a negative offset.
     */
    public boolean canRead(int length) {
        return this.data != null && (this.offset + length <= this.data.length);
    }

    public boolean isEmpty() {
        return this.data == null || this.offset >= this.data.length;
    }

    /**
     * Returns the next byte as 0 to 255, or -1 at the end of data, without calling
     * ensureAvailable.
     */
    public int read() {
        return this.offset < this.data.length ? this.data[this.offset++] & 0xFF : -1;
    }

    public boolean readBoolean() {
        return this.readByte() != 0;
    }

    public byte readByte() {
        ensureAvailable(1);
        return this.data[this.offset++];
    }

    public byte[] readBytes() {
        ensureAvailable(2);
        // The length comes from a two-byte unsigned prefix, so it is at most 65535, and the
        // payload check below runs against the offset already advanced past that prefix.
        byte[] bytes = new byte[this.readChar()];
        ensureAvailable(bytes.length);
        System.arraycopy(this.data, this.offset, bytes, 0, bytes.length);
        this.offset += bytes.length;
        return bytes;
    }

    public char readChar() {
        return (char) this.readShort();
    }

    public int readInt() {
        ensureAvailable(4);
        return ((this.data[this.offset++] & 0xFF) << 24) | ((this.data[this.offset++] & 0xFF) << 16)
                | ((this.data[this.offset++] & 0xFF) << 8) | (this.data[this.offset++] & 0xFF);
    }

    public long readLong() {
        ensureAvailable(4);
        // The high half is read first, because Java evaluates the left operand first. The low int
        // is masked with 0xFFFFFFFFL so that its sign bit does not fill the upper 32 bits.
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public short readShort() {
        ensureAvailable(2);
        // Example: bytes FF FE give 0xFFFE, which casts to short -2; readChar casts it back to the
        // unsigned 65534.
        return (short) (((this.data[this.offset++] & 0xFF) << 8) | (this.data[this.offset++] & 0xFF));
    }

    public String readUTF() {
        ensureAvailable(2);
        // This is the encoded byte length, not a character count; the StringBuilder capacity below
        // relies on each char taking at least one byte.
        int length = this.readChar();
        ensureAvailable(length);
        // we know that decoded string length is less than utf-8 encoded length
        StringBuilder sb = new StringBuilder(length);
        decodeModifiedUtf8(this.data, this.offset, length, sb, 0);
        // The decoder leaves offset alone, so the reader moves past the payload here.
        this.offset += length;
        return sb.toString();
    }

    @Override
    public String toString() {
        return "ByteArrayReader{" +
                (data == null ? "" : "data.length=" + data.length + ", ") +
                "offset=" + offset +
                '}';
    }
}
