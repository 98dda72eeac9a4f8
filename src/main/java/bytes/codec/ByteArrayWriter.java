/*
 * Writes big-endian primitives, length-prefixed byte arrays and modified UTF-8 strings into a
 * caller-supplied byte array, moving a public offset cursor forward. Its formats mirror
 * ByteArrayReader: two-byte length prefixes, high byte first, and the same one-, two- and
 * three-byte character encodings. The array must be set and large enough before writing, because
 * ensureCapacity and checkLength only print stack traces and never stop a write. SizeCounter
 * overrides the write methods to count bytes instead, and utf8Length gives both classes the same
 * encoded string size.
 */
package bytes.codec;

public class ByteArrayWriter {

    /**
     * The byte array to write data to.
     */
    public byte[] data;

    /**
     * The offset to the next byte to write data to.
     */
    public int offset;

    /**
     * Leaves data null, so it must be assigned before any write, as ByteSerializer.toByteArray
     * does.
     */
    public ByteArrayWriter() {
    }

    private void checkLength(int length, int maxLength, String msgPrefix) {
        if (length > maxLength) {
            new Exception(msgPrefix + " can NOT saved data larger than " + maxLength + " bytes.").printStackTrace();
        }
    }

    private void ensureCapacity(int length) {
        if (this.data == null) {
            new Exception("byteArrayTargetData has not been initialized").printStackTrace();
            return;
        }
        if (this.offset + length > this.data.length) {
            new Exception("data to be written is larger than byteArrayTargetData at byteArrayTargetOffset =" + offset).printStackTrace();
            return;
        }
        if (this.offset < 0) {
            new Exception("byteArrayTargetOffset is invalid " + this.offset).printStackTrace();
            return;
        }
    }

    /**
     * Bytes per char are 1 for 0x01 to 0x7F, 2 up to 0x7FF and also for 0x0000, and 3 above that.
     * Example: "aé€" gives 1 + 2 + 3 = 6.
     */
    protected int utf8Length(String str) {
        int strlen = str.length();
        int utflen = 0;
        for (int i = 0; i < strlen; i++) {
            int c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utflen++;
            } else if (c > 0x07FF) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }
        return utflen;
    }

    @Override
    public String toString() {
        return "ByteArrayWriter{" +
                (data == null ? "" : "data.length=" + data.length + ", ") +
                "offset=" + offset +
                '}';
    }

    public void writeChar(char value) {
        this.writeShort((short) value);
    }

    public void writeBoolean(boolean value) {
        this.writeByte(value ? (byte) 1 : 0);
    }

    public void writeByte(byte value) {
        ensureCapacity(1);
        this.data[this.offset++] = value;
    }

    public void writeBytes(byte[] bytes) {
        final int length = bytes.length;
        // Room for the two-byte length prefix plus the payload.
        ensureCapacity(length + 2);
        checkLength(length, 65535, "writeBytes");
        // The prefix is the length cast to char, which readBytes reads back through readChar.
        this.writeChar((char) length);
        System.arraycopy(bytes, 0, this.data, this.offset, length);
        this.offset += length;
    }

    public void writeInt(int value) {
        ensureCapacity(4);
        this.data[this.offset++] = (byte) (value >> 24);
        this.data[this.offset++] = (byte) (value >> 16);
        this.data[this.offset++] = (byte) (value >> 8);
        this.data[this.offset++] = (byte) value;
    }

    public void writeLong(long value) {
        ensureCapacity(4);
        // The high int goes first, matching ByteArrayReader.readLong.
        writeInt((int) (value >> 32));
        writeInt((int) value);
    }

    public void writeShort(short value) {
        ensureCapacity(2);
        this.data[this.offset++] = (byte) (value >> 8);
        this.data[this.offset++] = (byte) value;
    }

    public void writeUTF(String str) {
        // A null string is written as a zero length prefix with no bytes after it.
        int strlen = str == null ? 0 : str.length();
        int utflen = str == null ? 0 : utf8Length(str);

        ensureCapacity(utflen + 2);
        checkLength(utflen, 65535, "writeUTF");

        // The length prefix is written high byte first, the same layout as writeShort.
        this.writeByte((byte) ((utflen >>> 8) & 0xFF));
        this.writeByte((byte) ((utflen >>> 0) & 0xFF));

        int i = 0;
        // ASCII fast path; i keeps the index of the first non-ASCII char, so the next loop resumes
        // there.
        for (i = 0; i < strlen; i++) {
            int c = str.charAt(i);
            if (!((c >= 0x0001) && (c <= 0x007F))) break;
            this.writeByte((byte) c);
        }

        for (; i < strlen; i++) {
            int c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                this.writeByte((byte) c);
            } else if (c > 0x07FF) {
                // Example: '€' (0x20AC) becomes E2 82 AC.
                this.writeByte((byte) (0xE0 | ((c >> 12) & 0x0F)));
                this.writeByte((byte) (0x80 | ((c >> 6) & 0x3F)));
                this.writeByte((byte) (0x80 | ((c >> 0) & 0x3F)));
            } else {
                // Char 0 also lands here and becomes C0 80 rather than a zero byte.
                this.writeByte((byte) (0xC0 | ((c >> 6) & 0x1F)));
                this.writeByte((byte) (0x80 | ((c >> 0) & 0x3F)));
            }
        }
    }

    public ByteArrayWriter(byte[] data) {
        this.data = data;
    }
}
