/*
 * One int setting that serializes as a single int through the byte reader and writer.
 */
package calnenix.audio;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

public class IntSetting extends ByteSerializer {
	public int value;

	@Override
	public void readFrom(ByteArrayReader reader) {
		value = reader.readInt();
	}

	@Override
	public void writeTo(ByteArrayWriter writer) {
		writer.writeInt(value);
	}
}
