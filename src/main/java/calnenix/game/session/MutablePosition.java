/*
 * Holds board coordinates that change in place, serving as a decoding buffer: readFrom fills x, y
 * and under from the short, short, boolean layout that writeTo emits, and toPosition turns them
 * into an interned BoardPosition. equals and hashCode depend on all three fields, so an instance
 * must not change while it is a hash key.
 */
package calnenix.game.session;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

/** Mutable board coordinates. */
public class MutablePosition extends ByteSerializer {

    public boolean under;
    public int x;
    public int y;

    /**
     * One builder shared by every instance and cleared on each toString call; the returned String
     * is a separate copy.
     */
    private static StringBuilder buffer;

    public BoardPosition toPosition() {
        return BoardPosition.of(x, y, under);
    }

    @Override
    public void readFrom(ByteArrayReader reader) {
        this.x = reader.readShort();
        this.y = reader.readShort();
        this.under = reader.readBoolean();
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o != null && MutablePosition.class == o.getClass()) {
                MutablePosition other = (MutablePosition) o;
                return this.x == other.x
                    && this.y == other.y
                    && this.under == other.under;
            }
            else {
                return false;
            }
        }
        else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // x = 2, y = 3, under gives (2 * 31 + 3) * 31 + 1 = 2016.
        int hash = x;
        hash = hash * 31 + y;
        hash = hash * 31 + (under ? 1 : 0);
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder source = this.buffer;
        if (source == null)
            this.buffer = new StringBuilder();
        else
            source.setLength(0);

        source = this.buffer;
        source.append(x).append(',').append(y);
        if (under) {
            source.append("[under]");
        }

        return source.toString();
    }

    @Override
    public void writeTo(ByteArrayWriter writer) {
        writer.writeShort((short) this.x);
        writer.writeShort((short) this.y);
        writer.writeBoolean(this.under);
    }

}
