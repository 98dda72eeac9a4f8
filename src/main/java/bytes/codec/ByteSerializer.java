package bytes.codec;

/**
 * Base class for objects that read themselves from a {@link ByteArrayReader}
 * and write themselves to a {@link ByteArrayWriter}.
 */
public abstract class ByteSerializer {

    /**
     * Consumes four bytes whether or not the value matches.
     */
    protected void expectInt(ByteArrayReader in, int value) {
        if (value != in.readInt()) {
            throw new RuntimeException();
        }
    }

    public abstract void readFrom(ByteArrayReader in);

    public void read(byte[] bytes) {
        this.readFrom(new ByteArrayReader(bytes));
    }

    /**
     * Convert serializable object to byte array. The first pass counts the
     * bytes needed, the second one writes them.
     *
     * @return the byte array.
     */
    public byte[] toByteArray() {
        // The second pass gets an array of exactly the counted size, so writeTo must write the
        // same fields in the same form both times.
        SizeCounter sizeCounter = new SizeCounter();
        this.writeTo(sizeCounter);
        ByteArrayWriter writer = new ByteArrayWriter();
        writer.data = new byte[sizeCounter.size];
        this.writeTo(writer);
        return writer.data;
    }

    public abstract void writeTo(ByteArrayWriter out);
}
