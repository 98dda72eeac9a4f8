/*
 * Loads a packed binary animation resource into parallel arrays and draws, measures or lists its
 * pieces. The load path runs load, then readData and its read helpers over one shared static
 * stream; the stream is set only for that call. Each animation index owns a run of parts, and each
 * sprite frame owns a run of gob entries and a run of hit boxes; both runs are found through
 * prefix-sum start tables. drawParts walks a frame's gob entries and recurses into nested frames,
 * composing flips, scale and tint. Its output goes to a graphics context or, when there is none,
 * to a FramePiece list.
 */
package app.anim;

import app.CanvasGraphics;
import app.GameCanvas;
import app.resource.ResourceLoader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Animation implements Disposable {
	/**
	 * Shared by every reader method; it is non-null only while load runs, so the read helpers must
	 * not be called at any other time.
	 */
	private static DataInputStream input;
	private static final Quad scratchRect = new Quad();
	/**
	 * Searched with Arrays.binarySearch, so this array must stay sorted.
	 */
	private static final int[] supportedVersions = new int[] {5};

	int gobArgb[];
	float gobScaleX[];
	float gobScaleY[];
	short boxX[];
	short boxY[];
	short boxWidth[];
	short boxHeight[];
	/**
	 * Low 5 bits are the box type; bit 32 selects shapeType 4 instead of 3 in fillBoxes.
	 */
	byte boxTypes[];
	public ShaderProgram shader;
	private boolean scaled;
	private ArrayList<FramePiece> drawList;
	private AnimFrame frameCache[];
	/**
	 * Zero means "not computed yet" for getGobAdvance.
	 */
	private int cachedAdvances[];
	byte gobIndexHigh[];
	/**
	 * Subtracted from every gob position in drawGob, so a scaled draw scales about the frame
	 * centre.
	 */
	private float pivotY;
	private SpriteFrame frames[];
	byte animTypes[];
	char charAdvances[];
	char partCounts[];
	byte gobIndexLow[];
	private float pivotX;
	char frameGobIndex[];
	String file = "";
	int partArgb[];
	/**
	 * One 2-bit flip value per gob entry, XORed with the caller's flips in drawParts.
	 */
	byte gobFlags[];
	byte gobCounts[];
	char partStarts[];
	GobSet gobSet;
	short gobYOffsets[];
	char partFrames[];
	short gobXOffsets[];
	short partY[];
	char gobStarts[];
	short partX[];
	float partScaleX[];
	float partScaleY[];
	

	Animation() { }


	/**
	 * Unions the rectangles of every part of the animation, each taken from its sprite frame and
	 * placed at the part's offset under transform xywh. If there are no parts, x and y stay at
	 * Float.MAX_VALUE and the width and height come out 0.
	 */
	private void computeBounds(int animation, int xywh, Quad quad) {
		float minx = Float.MAX_VALUE;
		float miny = Float.MAX_VALUE;
		float maxx = -Float.MAX_VALUE;
		float maxy = -Float.MAX_VALUE;

		float cx = .0f;
		float cy = .0f;

		int partCount = getPartCount(animation);
		int partStart = partStarts[animation];

		for (int n = 0; n < partCount; n++) {
			int partIndex = n + partStart;

			char frameIndex = partFrames[partIndex];
			short offsetX = partX[partIndex];
			short offsetY = partY[partIndex];

			SpriteFrame frame = getFrame(frameIndex);
			float offX = frame.getDepthAt(xywh);
			float offY = frame.getAscentAt(xywh);

			// For a non-zero transform, the part offset is mirrored or swapped first, with a zero
			// size, and the frame's own transformed origin is added after.
			if (xywh != 0) {
				cx = computeX((float) offsetX, (float) offsetY, 0.0f, 0.0f, xywh);
				cy = computeY((float) offsetX, (float) offsetY, 0.0f, 0.0f, xywh);
				cx += offX;
				cy += offY;
			} else {
				cx = (float) offsetX + offX;
				cy = (float) offsetY + offY;
			}

			float width = frame.getWidthAt(xywh);
			float height = frame.getHeightAt(xywh);

			minx = Math.min(minx, cx);
			miny = Math.min(miny, cy);

			maxx = Math.max(maxx, cx + width);
			maxy = Math.max(maxy, cy + height);
		}

		quad.x = minx;
		quad.y = miny;
		quad.width = minx == Float.MAX_VALUE && maxx == -Float.MAX_VALUE ? 0.0f : maxx - minx;
		quad.height = miny == Float.MAX_VALUE && maxy == -Float.MAX_VALUE ? 0.0f : maxy - miny;
	}

	/**
	 * The fields are read in the exact order they sit in the stream, and later sizes come from
	 * earlier sections, so no step can be moved. Outside the emulator any exception is dropped,
	 * and the fields read before it stay as they are.
	 */
	private void readData() {
		try {
			byte version = input.readByte();
			int bvi = Arrays.binarySearch(supportedVersions, (int) version);

			if (bvi < 0)
				throw new RuntimeException("Attempted to load incompatible anim (rscID=" + file + ")", null);

			char indices = input.readChar();
			partCounts = readChars(indices);
			partStarts = new char[indices];

			int len = 0;

			// Prefix sums give each animation its first part index, e.g. counts {2,3,1} give
			// starts {0,2,5} and len 6.
			for (int n = 0; n < indices; n++) {
				partStarts[n] = (char) len;
				len += partCounts[n];
			}

			animTypes = readSignedBytes(indices);
			cachedAdvances = new int[indices];

			gobIndexLow = new byte[len];
			gobIndexHigh = new byte[len];

			// Each part value is split into its low byte and its high byte; getGobAdvance later
			// uses the low byte's 6 low bits.
			for (int n = 0; n < len; n++) {
				int val = readUnsignedValue();
				gobIndexLow[n] = (byte) (val & 0xff);
				gobIndexHigh[n] = (byte) (val >> 8);
			}

			partFrames = readChars(len);
			partX = readSignedShorts(len);
			partY = readSignedShorts(len);

			// Optional sections follow only when their FrameFlag bit is set; when absent, the
			// arrays stay null and readers fall back to defaults.
			int flags = readUnsignedValue();

			if (FrameFlag.FRAME_REF_ARGB.test(flags))
				partArgb = readInts(len);
			if (FrameFlag.FRAME_REF_SCALE.test(flags)) {
				partScaleX = readFloats(len);
				partScaleY = readFloats(len);
			}

			int fsets = input.readChar();
			frames = new SpriteFrame[fsets];

			// The one static scratchRect is refilled for each frame before the SpriteFrame is
			// built from it.
			for (int n = 0; n < frames.length; n++) {
				scratchRect.x = (short) readSignedValue();
				scratchRect.y = (short) readSignedValue();
				scratchRect.width = (short) readSignedValue();
				scratchRect.height = (short) readSignedValue();
				frames[n] = new SpriteFrame(this, n, scratchRect);
			}

			byte[] scaleFlags = readUnsignedBytes(frames.length);

			len = 0;

			// mode holds a frame's gob-entry count and flags holds its first entry index, e.g.
			// counts {3,0,2} give flags {0,3,3}.
			for (int n = 0; n < frames.length; n++) {
				frames[n].mode = (short) (((int) scaleFlags[n]) & 0xff);
				frames[n].flags = len;
				len += (int) scaleFlags[n] & 0xff;
			}

			gobFlags = new byte[len];
			int s = 0;
			int fl = 0;

			// Four 2-bit flip values are packed into each read value
			for (int n = 0; n < len; n++) {
				// A new value is read once every four entries; s counts down 6,4,2,0, so 0xE4
				// (binary 11100100) yields 3,2,1,0.
				if (s == 0) {
					fl = readUnsignedValue();
					s = 8;
				}

				s -= 2;
				gobFlags[n] = (byte) ((fl >> s) & 3);
			}

			frameGobIndex = readChars(len);
			gobXOffsets = readSignedShorts(len);
			gobYOffsets = readSignedShorts(len);

			if (FrameFlag.FRAME_GOB_ARGB.test(flags))
				gobArgb = readInts(len);
			if (FrameFlag.FRAME_GOB_SCALE.test(flags)) {
				gobScaleX = readFloats(len);
				gobScaleY = readFloats(len);
			}

			gobCounts = readUnsignedBytes(frames.length);
			gobStarts = new char[frames.length];
			
			len = 0;

			// Same prefix-sum layout as partStarts, here giving each frame's first hit box.
			for (int n = 0; n < frames.length; n++) {
				gobStarts[n] = (char) len;
				len += gobCounts[n] & 0xff;
			}

			boxX = readSignedShorts(len);
			boxY = readSignedShorts(len);
			boxWidth = readUnsignedShorts(len);
			boxHeight = readUnsignedShorts(len);
			boxTypes = readUnsignedBytes(len);

			charAdvances = readChars(input.readChar());

			// On the emulator, any bytes left over mean the layout above does not match the file.
			if (GameCanvas.isEmulator() && input.available() > 0) {
				throw new Exception("Whoops, the anim file was longer than we expected in reading VERSION " + Arrays.toString(supportedVersions));
			}
		} catch (Exception ex) {
			if (GameCanvas.isEmulator())
				throw new RuntimeException("Anim data probably corrupted; was reading VERSION " + Arrays.toString(supportedVersions), ex);
		}
	}

	// A byte of -128 escapes to a following 16-bit signed value
	private static int readSignedValue() throws IOException {
		byte byteVal = input.readByte();
		return byteVal == -128 ? input.readShort() : (int) byteVal;
	}

	// A byte of 255 escapes to a following 16-bit unsigned value
	private static int readUnsignedValue() throws IOException {
		// read returns -1 at end of stream, and that value is passed through unchanged.
		int byteVal = input.read();
		return byteVal == 255 ? (int) input.readChar() : byteVal;
	}

	/**
	 * Not reentrant, since input is a single static field; it is cleared before returning.
	 */
	public static Animation load(String file) {
		input = ResourceLoader.openDataStream(file);
		Animation a = new Animation();
		a.file = file;
		a.readData();
		input = null;
		return a;
	}

	private char[] readChars(int len) throws IOException {
		char chars[] = new char[len];
		for (int n = 0; n < len; n++) {
			chars[n] = (char) readUnsignedValue();
		}
		return chars;
	}

	private float[] readFloats(int len) throws IOException {
		float floats[] = new float[len];
		for (int n = 0; n < len; n++) {
			floats[n] = input.readFloat();
		}
		return floats;
	}

	private int[] readInts(int len) throws IOException {
		int ints[] = new int[len];
		for (int n = 0; n < len; n++) {
			ints[n] = input.readInt();
		}
		return ints;
	}

	private byte[] readSignedBytes(int len) throws IOException {
		byte b[] = new byte[len];
		for (int n = 0; n < len; n++) {
			b[n] = (byte) readSignedValue();
		}
		return b;
	}

	private short[] readSignedShorts(int len) throws IOException {
		short s[] = new short[len];
		for (int n = 0; n < len; n++) {
			s[n] = (short) readSignedValue();
		}
		return s;
	}

	private byte[] readUnsignedBytes(int len) throws IOException {
		byte b[] = new byte[len];
		for (int n = 0; n < len; n++) {
			b[n] = (byte) readUnsignedValue();
		}
		return b;
	}

	private short[] readUnsignedShorts(int len) throws IOException {
		short s[] = new short[len];
		for (int n = 0; n < len; n++) {
			s[n] = (short) readUnsignedValue();
		}
		return s;
	}

	/**
	 * Runs the draw walk with no graphics context, so each gob becomes a FramePiece in drawList.
	 * The argument -1 is passed through as the tint value, and the list is detached afterwards.
	 */
	public List<FramePiece> collectDrawCalls(int animation, int xywh) {
		List<FramePiece> fp = drawList = new ArrayList<>(10);
		pivotX = .0f;
		pivotY = .0f;
		drawParts(null, animation, .0f, .0f, xywh, 1.0f, 1.0f, -1);
		drawList = null;
		return fp;
	}

	/**
	 * The bounds are computed lazily, once per index, and always untransformed (xywh 0).
	 */
	public AnimFrame getAnimFrame(int index) {
		if (frameCache == null)
			frameCache = new AnimFrame[getAnimCount()];

		AnimFrame a = frameCache[index];

		if (a == null) {
			computeBounds(index, 0, scratchRect);
			a = new AnimFrame(this, index, scratchRect);
			frameCache[index] = a;
		}

		return a;
	}

	public int getGobAdvance(int index) {
		if (index >= 0 && index < getAnimCount()) {
			int gx = cachedAdvances[index];
			
			// The sum of charAdvances over each part's low 6 gob-index bits. A sum of 0 is
			// indistinguishable from "uncached" and is recomputed on every call.
			if (gx == 0) {
				int partStart = partStarts[index];
				int partCount = getPartCount(index);
				
				while (--partCount >= 0) {
					gx += charAdvances[gobIndexLow[partStart + partCount] & 63];
				}
				
				cachedAdvances[index] = gx;
			}
			
			return gx;
		} else {
			return 0;
		}
	}

	public int getPartCount(int animFrame) {
		return partCounts[animFrame];
	}

	public int getAnimCount() {
		return animTypes.length;
	}

	public GobSet getGobSet() {
		return gobSet;
	}

	@Override
	public void dispose() {
		if (null != gobSet) {
			gobSet.dispose();
		}
	}

	public Gob[] getGobs() {
		return gobSet == null ? null : gobSet.gobs;
	}

	public String getFile() {
		return file;
	}

	public SpriteFrame getFrame(int index) {
		return frames[index];
	}

	/**
	 * Writes 5 ints per matching box (x, y, width, height, type) and returns the number of boxes
	 * written. A typeReq below 0 matches every type.
	 */
	public int fillXywht(int animation, int xywh, int[] out, int typeReq) {
		if (GameCanvas.isEmulator()) {
			if (out == null)
				throw new NullPointerException("Supplied xywht array is null");
			if ((xywh & 7) != xywh)
				throw new IllegalArgumentException("Transformation supplied (" + xywh + ") is invalid");
			if (typeReq >= 0 && (typeReq & 31) != typeReq)
				throw new IllegalArgumentException("Requested type (" + typeReq + ") is invalid");
		}

		int cs = gobStarts[animation];
		int s = cs;
		int g = 0;
		int v = 0;
		int e = s + (gobCounts[animation] & 255);

		// v + 4 < out.length guarantees room for all five ints, e.g. an array of length 10 takes
		// exactly two boxes.
		for (; s < e && v + 4 < out.length; s++) {
			int type = ((int) boxTypes[s]) & 31;

			if (typeReq < 0 || type == typeReq) {
				int x, y;
				g++;

				x = (int) boxX[s];
				y = (int) boxY[s];
				int width = (int) boxWidth[s];
				int height = (int) boxHeight[s];

				// With bit 4 set, the axes are swapped, so the stored width and height trade
				// places too.
				if ((xywh & 4) != 0) {
					out[v++] = (short) computeX((float) x, (float) y, (float) width, (float) height, xywh);
					out[v++] = (short) computeY((float) x, (float) y, (float) width, (float) height, xywh);
					// Swap width and height
					int tmp = width;
					width = height;
					height = tmp;
				} else {
					if ((xywh & 2) != 0)
						x = -(x + width);
					if ((xywh & 1) != 0)
						y = -(y + height);
					out[v++] = (short) x;
					out[v++] = (short) y;
				}

				out[v++] = width;
				out[v++] = height;
				out[v++] = type;
			}
		}

		return g;
	}

	/**
	 * Fills existing Shape objects in order and returns how many were filled. The loop stops early
	 * once out is full.
	 */
	public int fillBoxes(int animation, int xywh, Shape[] out, int typeReq) {
		if (GameCanvas.isEmulator()) {
			if (out == null)
				throw new NullPointerException("Supplied boxes array is null");
			if ((xywh & 7) != xywh)
				throw new IllegalArgumentException("Transformation supplied (" + xywh + ") is invalid");
			if (typeReq >= 0 && (typeReq & 31) != typeReq)
				throw new IllegalArgumentException("Requested type (" + typeReq + ") is invalid");
		}

		int cs = gobStarts[animation];
		int s = cs;
		int b = 0;
		int e = s + (gobCounts[animation] & 255);

		for (; s < e && b < out.length; s++) {
			int type = ((int) boxTypes[s]) & 31;

			if (typeReq < 0 || type == typeReq) {
				Shape box = out[b++];

				short boxX = this.boxX[s];
				short boxY = this.boxY[s];
				short boxWidth = this.boxWidth[s];
				short boxHeight = this.boxHeight[s];

				if (xywh != 0) {
					if ((xywh & 4) != 0) {
						box.x = computeX((float) boxX, (float) boxY, (float) boxWidth, (float) boxHeight, xywh);
						box.y = computeY((float) boxX, (float) boxY, (float) boxWidth, (float) boxHeight, xywh);
						// Swap width and height
						short tmp = boxWidth;
						boxWidth = boxHeight;
						boxHeight = tmp;
					} else {
						box.x = (xywh & 2) != 0 ? (float) -(boxX + boxWidth) : (float) boxX;
						box.y = (xywh & 1) != 0 ? (float) -(boxY + boxHeight) : (float) boxY;
					}
				} else {
					box.x = (float) boxX;
					box.y = (float) boxY;
				}

				box.width = (float) boxWidth;
				box.height = (float) boxHeight;
				box.opacity = type;
				box.shapeType = ((boxTypes[s] & 32) != 0) ? 4 : 3;
			}
		}

		return b;
	}

	/**
	 * Scale, shader and translation are each restored in reverse order of setting; skipping a
	 * restore would leak into later draws on g.
	 */
	public void draw(CanvasGraphics g, int fi, float offX, float offY, int xywh, int reqType, float w, float h) {
		if (GameCanvas.isEmulator()) {
			if (g == null)
				throw new NullPointerException("Graphics context supplied is null");
			if (gobSet == null || gobSet.gobs == null)
				throw new NullPointerException("GobSet or Gob array supplied is null");
			if ((xywh & 7) != xywh)
				throw new IllegalArgumentException("Transformation supplied (" + xywh + ") is invalid");
			if (frames.length == 0)
				throw new NullPointerException("Animation set contains no frame");
		}

		float sx = g.getScaleX();
		float sy = g.getScaleY();
		ShaderProgram fs = g.getShader();
		g.setShader(shader);

		pivotX = .0f;
		pivotY = .0f;

		scaled = (w != 1 || h != 1);
		Drawable d = getFrame(fi);

		// The pivot is the frame's centre; it is added to the offset here and subtracted per gob
		// in drawGob, so scaling grows about the centre.
		if (scaled) {
			g.setScale(sx * w, sy * h);

			pivotX = d.getDepth() + d.getWidth() / 2.0f;
			pivotY = d.getAscent() + d.getHeight() / 2.0f;
			offX += pivotX;
			offY += pivotY;
		}

		g.translate(offX * sx, offY * sy);
		drawParts(g, fi, .0f, .0f, xywh, 1.0f, 1.0f, reqType);
		g.translate(-offX * sx, -offY * sy);

		if (scaled) {
			g.setScale(sx, sy);
		}

		g.setShader(fs);
	}

	/**
	 * Each frame owns mode gob entries starting at flags. An entry whose index is at least the gob
	 * count refers to nested frame (index - gob count), which is drawn recursively.
	 */
	private void drawParts(CanvasGraphics g, int animIndex, float offX, float offY, int flips, float w, float h, int typeFilter) {
		SpriteFrame anim = getFrame(animIndex);
		int fi = anim.flags;
		int mod = anim.mode;
		Gob[] ga = getGobs();

		for (int flag; --mod >= 0;) {
			char frame = frameGobIndex[fi]; //GOB frame
			// The child's flips are the parent's flips XOR the entry's own flip bits, so two
			// mirrors cancel out.
			flag = flips ^ gobFlags[fi];
			int shiftX = gobXOffsets[fi]; //GOB x,y shift
			int shiftY = gobYOffsets[fi];
			float scaleX = gobScaleX == null ? 1.0f : gobScaleX[fi];
			float scaleY = gobScaleY == null ? 1.0f : gobScaleY[fi];
			int gobArgb = this.gobArgb == null ? typeFilter : ColorUtils.blendColors(typeFilter, this.gobArgb[fi]);
			float tx = (float) shiftX * w;
			float ty = (float) shiftY * h;

			// Only the parent's flips mirror this offset; the entry's own flip affects its
			// contents.
			if ((flips & 2) != 0)
				tx = -tx;
			tx += offX;
			if ((flips & 1) != 0)
				ty = -ty;
			ty += offY;
			float gw = w * scaleX;
			float gh = h * scaleY;

			if (frame >= ga.length)
				drawParts(g, (int) frame - ga.length, tx, ty, flag, gw, gh, gobArgb);
			else
				drawGob(g, ga[frame], tx, ty, gw, gh, flag, gobArgb);

			fi++;
		}
	}

	public void setGobSet(GobSet set) {
		gobSet = set;
	}

	/**
	 * The gob's origin and size are scaled by w and h, then placed under the flip through computeX
	 * and computeY. The paint colour is changed only when it differs, and it is restored after
	 * painting.
	 */
	private void drawGob(CanvasGraphics g, Gob gob, float x, float y, float w, float h, int flip, int argb) {
		float tmpX = gob.offsetX * w;
		float tmpY = gob.offsetY * h;
		float gw = gob.width * w;
		float gh = gob.height * h;

		x += computeX(tmpX, tmpY, gw, gh, flip);
		y += computeY(tmpX, tmpY, gw, gh, flip);

		if (g != null) {
			int previousArgb = g.getPaintArgb();
			boolean changed = previousArgb != argb;

			if (changed)
				g.setPaintArgb(argb);

			gob.paintScaled(g, x - pivotX, y - pivotY, flip, gw, gh);

			if (changed)
				g.setPaintArgb(previousArgb);
		} else if (drawList != null) {
			drawList.add(new FramePiece(gob, x, y, gw, gh, flip, argb));
		}
	}

	/**
	 * Bit 4 transposes, taking x from dy; bit 2 mirrors x and bit 1 mirrors y about the origin,
	 * including the size. E.g. flips 2, dx 3, w 10 gives -13.
	 */
	public static float computeX(float dx, float dy, float w, float h, int flips) {
		if ((flips & 4) != 0) {
			if ((flips & 1) != 0)
				dy = -(dy + h);

			return dy;
		} else {
			if ((flips & 2) != 0)
				dx = -(dx + w);

			return dx;
		}
	}

	/**
	 * Mirror of computeX; under bit 4, y comes from dx, mirrored by bit 2.
	 */
	public static float computeY(float dx, float dy, float w, float h, int flips) {
		if ((flips & 4) != 0) {
			if ((flips & 2) != 0)
				dx = -(dx + w);

			return dx;
		} else {
			if ((flips & 1) != 0)
				dy = -(dy + h);

			return dy;
		}
	}
	
	/**
	 * Bit masks 1, 2, 4 and 8 in the header's flags value; each marks an optional ARGB or scale
	 * section.
	 */
	private static enum FrameFlag {
		FRAME_REF_ARGB {
			public int maskBit() {
				return 1 << 0;
			}
		},
		FRAME_REF_SCALE {
			public int maskBit() {
				return 1 << 1;
			}
		},
		FRAME_GOB_ARGB {
			public int maskBit() {
				return 1 << 2;
			}
		},
		FRAME_GOB_SCALE {
			public int maskBit() {
				return 1 << 3;
			}
		};
		
		public boolean test(int flags) {
			return (flags & maskBit()) != 0;
		}
		
		public abstract int maskBit();
	}
}
