/*
 * Holds the gobs read from one binary resource, together with the image they are cut from and an
 * optional animation. load decodes a packed, column-wise format into Gob objects. Gobs created
 * later through addGob are tracked separately so that translate can shift both groups when
 * GobPacker moves the image. dispose releases the image.
 */
package app.anim;

import com.badlogic.gdx.utils.Disposable;

import java.io.DataInputStream;
import java.util.ArrayList;

import app.GameCanvas;
import app.ImageTexture;
import app.resource.ResourceLoader;

public class GobSet implements Disposable {
	Gob[] gobs;
	Animation animSet;
	public ImageTexture image;
	String imageId = "", animId = "", file = "";
	private float stretchX = 1, stretchY = 1;
	/**
	 * Gobs made by addGob, such as nine-patch pieces, which translate must shift along with the
	 * loaded gobs.
	 */
	private ArrayList<Gob> movedGobs = new ArrayList<>(16);
	public int userId;
	public boolean isFont = false;

	public Gob getGob(int id) {
		return gobs[id];
	}

	public void setImage(ImageTexture image) {
		this.image = image;
	}

	public ImageTexture getImage() {
		return image;
	}

	@Override
	public void dispose() {
		if (image != null)
			image.dispose();
	}

	public Gob[] getGobs() {
		return gobs;
	}

	// Other names the callers use for getGob, getGobs and getAnimSet.
	public Gob get(int id) {
		return getGob(id);
	}

	public Gob getIcon(int id) {
		return getGob(id);
	}

	public Gob getFlag(int id) {
		return getGob(id);
	}

	public Gob[] getImages() {
		return getGobs();
	}

	public Gob[] getTextures() {
		return getGobs();
	}

	public Animation getAtlas() {
		return getAnimSet();
	}

	public SpriteFrame getFrame(int id) {
		return getAnimSet().getFrame(id);
	}

	/**
	 * Adds x and y to every source origin; gobs must already be loaded, since the loaded array is
	 * walked without a null check.
	 */
	public void translate(float x, float y) {
		for (Gob g : movedGobs) {
			g.imageClipX += x;
			g.imageClipY += y;
		}
		for (short i = 0; i < gobs.length; i++) {
			Gob g = gobs[i];
			g.imageClipX += x;
			g.imageClipY += y;
		}
	}

	public String getName() {
		return "" + file;
	}

	public Gob addGob() {
		Gob res = new Gob(this);
		movedGobs.add(res);
		return res;
	}

	public void setAnimId(String name) {
		animId = name;
	}

	public void setGobs(Gob[] gobs) {
		this.gobs = gobs;
	}

	public void setAnimSet(Animation animSet) {
		this.animSet = animSet;
		if (animSet != null)
			setAnimId(animSet.file);
	}

	public String getAnimId() {
		return animId;
	}

	public Animation getAnimSet() {
		return animSet;
	}

	public ImageTexture loadImage() {
		return new ImageTexture(imageId);
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("GobSet:$");
		str.append(Integer.toHexString(System.identityHashCode(this)));
		if (file != "") {
			str.append(", resourceId:");
			str.append(file);
		}
		if (imageId != "") {
			str.append(", imageId:");
			str.append(imageId);
		}
		if (animId != "") {
			str.append(", animId:");
			str.append(animId);
		}
		if (stretchX != 1) {
			str.append(", stretchX:");
			str.append(stretchX);
		}
		if (stretchY != 1) {
			str.append(", stretchY:");
			str.append(stretchY);
		}
		if (gobs != null) {
			str.append(", gobs.size:");
			str.append(gobs.length);
			if (gobs.length > 0) {
				str.append(", image:");
				str.append(image);
			}
		}
		if (animSet != null) {
			str.append(", animSet:");
			str.append(animSet);
		}
		return str.toString();
	}

	/**
	 * Decode scratch buffers shared by every GobSet and allocated on the first load.
	 */
	private static boolean[] flagBits;
	private static byte[] sizeBits;
	private static short[] fieldValues;

	/**
	 * Inside this method, file names the input stream, so the resource path field is set through
	 * this.file.
	 */
	public void load(String gobPath) {
		try {
			DataInputStream file = ResourceLoader.openDataStream(gobPath);
			this.file = gobPath;
			imageId = ResourceLoader.getPngPath(gobPath);
			animId = ResourceLoader.getAnimPath(gobPath);
			if (gobPath.contains("font"))
				isFont = true;

			byte versionFlag = file.readByte();
			if (GameCanvas.isEmulator() && versionFlag != 7) {
				String errMsg = "Attempted to load incompatible gob (resourceId=" + gobPath + ")";
				throw new RuntimeException(errMsg + " Gob version is " + versionFlag + " instead of " + 7, null);
			}

			// The buffer takes the stored length less 4 bytes and is filled after the two 16-bit
			// header words are read.
			byte[] buf = new byte[file.readShort() - 4];
			char presenceBits = file.readChar();

			char bitsCount = file.readChar();
			file.readFully(buf);
			if (flagBits == null) {
				flagBits = new boolean[20];
				sizeBits = new byte[10];
				fieldValues = new short[10];
			}
			// The top four bits of bitsCount are flags, the lower 12 bits hold the count of gobs.
			int bitsTypesDisplacement = 16;
			int bit = 1 << bitsTypesDisplacement - 1;
			for (int i = 0; i < 4; i++) {
				flagBits[i + bitsTypesDisplacement] = (bitsCount & bit) != 0;
				bit >>= 1;
			}
			bitsCount &= 0xfff; // Clear the flag bits
			// flagBits holds the inverted low 16 bits, so a cleared bit means set. Entries 0 to 2
			// mark whether the offset pair, the four clip fields and the four collision fields are
			// stored at all. Entries from 5 give one wide flag per stored field; an absent group
			// consumes no wide flag, so later groups read from a lower index.
			for (int i = 0; i < bitsTypesDisplacement; i++)
				flagBits[i] = ((presenceBits >> i) & 1) == 0;

			// Determine the byte sizes (0, 1 or 2) of each field from the group and per-field flags.
			for (int i = 0, flagIdx = 5, sizeIdx = 0; i < 3; i++)
				for (int k = 0, count = i == 0 ? 2 : 4; k < count; k++)
					sizeBits[sizeIdx++] = (byte) (flagBits[i] ? (flagBits[flagIdx++] ? 2 : 1) : 0);

			gobs = new Gob[bitsCount];
			for (int i = 0; i < bitsCount; i++) {
				Gob m = new Gob(this);
				gobs[i] = m;
			}
			// Fields are stored column-wise: all values of one field for every gob, then the next field
			for (int i = 0; i < bitsCount; i++) {
				// offsetPtr is the start of each field's column; gob i's value sits i entries in,
				// and after the read offsetPtr advances by bitsCount entries to the next column.
				// With 3 gobs, a 1-byte field and then a 2-byte field, gob 1 reads byte 1 and then
				// bytes 5 and 6, because the second column starts at byte 3.
				for (int j = 0, offsetPtr = 0; j < fieldValues.length; j++) {
					int value;
					// bytesShift is -1 for an absent field, 0 for one byte and 1 for two; absent
					// fields read as 0 and take no space.
					int bytesShift = sizeBits[j] - 1;
					if (bytesShift >= 0) {
						int pos = offsetPtr + (i << bytesShift);
						if (bytesShift == 0) {
							value = buf[pos];
							// Offsets and collision origin stay signed, the other single-byte fields are unsigned
							if (j > 1 && j != 6 && j != 7)
								value &= 0xff;
						} else
							value = (buf[pos] & 0xff) << 8 | buf[pos + 1] & 0xff;
						offsetPtr = pos + (bitsCount - i << bytesShift);
					} else
						value = 0;
					// Two-byte values are big-endian and become signed once stored as a short.
					fieldValues[j] = (short) value;
				}
				gobs[i].loadFromShorts(fieldValues);
			}
		} catch (Exception e) {
			// Any read or validation failure, including a stream that ends early, surfaces as an
			// unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
