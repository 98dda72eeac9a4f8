package bytes.codec;

/**
 * Count how many bytes you will need without really write these bytes
 * Usage: SizeCounter sc = new SizeCounter(); sc.writeXXX(XXX);
 * At the end you just read sc.size to find the count of bytes to write.
 * */
public class SizeCounter extends ByteArrayWriter {

    /**
     * Size of the bytes to write.
     */
    public int size;

    @Override
    public void writeChar(char value) {
        // Each override must add exactly what the matching ByteArrayWriter method writes, or
        // toByteArray allocates the wrong size.
        this.writeShort((short) value);
    }

    @Override
    public void writeBoolean(boolean value) {
        size++;
    }

    @Override
    public void writeByte(byte value) {
        size++;
    }

    @Override
    public void writeBytes(byte[] bytes) {
        final int length = bytes.length;
        // writeChar counts the two-byte length prefix.
        this.writeChar((char) length);
        size += length;
    }

    @Override
    public void writeInt(int value) {
        size++;
        size++;
        size++;
        size++;
    }

    @Override
    public void writeLong(long value) {
        // Eight bytes, counted as two ints.
        writeInt((int) (value >> 32));
        writeInt((int) value);
    }

    @Override
    public void writeShort(short value) {
        size++;
        size++;
    }

    @Override
    public void writeUTF(String str) {
        // The encoded length plus the two-byte prefix; null counts as 2.
        int utflen = str == null ? 0 : utf8Length(str);
        size += utflen;
        size += 2; //for utf8Length
    }
}
