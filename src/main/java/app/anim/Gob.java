/*
 * Describes one rectangular region of a shared sprite image and draws it at a position under one
 * of eight transforms: bit 4 swaps the axes, and bits 2 and 1 flip along the image's x and y. The
 * draw path depends on state. A resized gob is drawn scaled. Otherwise it is clipped against the
 * static bounds rectangle when clipping is switched on, or drawn as a plain blit. The collision
 * box, stored as an origin plus a size, can also split the gob into up to nine sub-gobs for
 * stretchable layouts. Those pieces are registered with the owning GobSet, and one layout is
 * cached per gob. The clip rectangle and clip switch are static and shared by every gob, so
 * callers save and restore them around nested use.
 */
package app.anim;

import app.CanvasGraphics;
import app.GameCanvas;
import app.ImageTexture;
import app.collections.PrimitiveArrays;

public class Gob extends Drawable {
	/**
	 * Anchor offset added to the draw position; on a mirrored axis the gob is placed at -(offset +
	 * size) instead, so it stays mirrored about the anchor.
	 */
	public float offsetX, offsetY;
	/**
	 * Collision box: collLeft and collTop are its origin inside the gob, and collRight and
	 * collBottom are its width and height, as buildCollisionLayout and getPreferredWidth read
	 * them.
	 */
	public float collLeft, collTop, collRight, collBottom;
	/**
	 * Clip rectangle used by paintClipped and shared by all gobs; setBounds, saveBounds and
	 * restoreBounds change it.
	 */
	private static Shape bounds = new Shape();
	private static final Shape unitBounds = new Shape();
	/**
	 * When set, unresized gobs are drawn through paintClipped instead of a plain drawImage.
	 */
	private static boolean clipEnabled;
	public float width, height;
	/**
	 * Top-left corner of the gob's source region inside the shared image, in image pixels.
	 */
	public float imageClipX, imageClipY;
	/**
	 * Source-region size captured by the first resize; it is only read while resized is true.
	 */
	private float originalWidth, originalHeight;
	public byte collisionFlag;
	private boolean resized;
	public final GobSet gobSet;
	/**
	 * Last layout built for this gob, whichever builder produced it; it is reused whenever the
	 * requested column sizes compare equal.
	 */
	private NinePatchLayout cachedLayout;

	public ImageTexture getImage() {
		return gobSet.image;
	}

	public Gob(GobSet gobSet) {
		this.gobSet = gobSet;
	}

	/**
	 * Returns the previous value so a caller can restore it after a temporary change.
	 */
	public static boolean setClipEnabled(boolean b) {
		boolean prev = clipEnabled;
		clipEnabled = b;
		return prev;
	}

	/**
	 * Keeps the size before the first resize as the source-region size, so drawing scales that
	 * region to the new width and height.
	 */
	private void resizeTo(float newWidth, float newHeight) {
		if (!resized) {
			originalWidth = width;
			originalHeight = height;
		}
		resized = true;
		width = newWidth;
		height = newHeight;
	}

	/**
	 * Called only in emulator mode from draw; out-of-range bits are reported and dropped rather
	 * than rejected, so 9 logs a warning and becomes 1.
	 */
	static int sanitizeTransform(int transTextId) {
		if ((transTextId & ~7) != 0) // Only the lowest three bits are valid transform flags
			System.err.println("Gob.paint uses invalid transformation (" + transTextId + ")");
		return transTextId & 7;
	}

	/**
	 * Shrinks the destination rectangle to the static bounds and moves the source origin to match.
	 * Cutting from the leading edge shifts the source start only on an unmirrored axis, and
	 * cutting from the trailing edge shifts it only on a mirrored one, because mirroring maps the
	 * trailing edge to the source start. Example without flags: bounds.x 10, x 4 and width 16 give
	 * delta 6, so the source starts 6 pixels later, width becomes 10 and x becomes 10.
	 */
	private void paintClipped(CanvasGraphics g, float x, float y, int transTextId) {
		float clippedWidth = width;
		float clippedHeight = height;
		float clippedImgClipX = imageClipX;
		float clippedImgClipY = imageClipY;
		Shape bounds = Gob.bounds;
		if ((transTextId & 4) == 0) {
			float delta = bounds.x - x;
			if (delta > 0) {
				clippedImgClipX = (transTextId & 2) == 0 ? clippedImgClipX + delta : clippedImgClipX;
				clippedWidth -= delta;
				x = bounds.x;
			}
			delta = x + clippedWidth - (bounds.x + bounds.width);
			if (delta > 0) {
				clippedWidth -= delta;
				if ((transTextId & 2) != 0)
					clippedImgClipX += delta;
			}
			delta = bounds.y - y;
			if (delta > 0) {
				clippedImgClipY = (transTextId & 1) == 0 ? clippedImgClipY + delta : clippedImgClipY;
				clippedHeight -= delta;
				y = bounds.y;
			}
			delta = y + clippedHeight - (bounds.y + bounds.height);
			if (delta > 0) {
				clippedHeight -= delta;
				if ((transTextId & 1) != 0)
					clippedImgClipY += delta;
			}
		} else {
			// Transposed: the screen x axis runs along the image height
			float delta = bounds.x - x;
			if (delta > 0) {
				clippedImgClipY = (transTextId & 1) == 0 ? clippedImgClipY + delta : clippedImgClipY;
				clippedHeight -= delta;
				x = bounds.x;
			}
			delta = x + clippedHeight - (bounds.x + bounds.width);
			if (delta > 0) {
				clippedHeight -= delta;
				if ((transTextId & 1) != 0)
					clippedImgClipY += delta;
			}

			delta = bounds.y - y;
			if (delta > 0) {
				clippedImgClipX = (transTextId & 2) == 0 ? clippedImgClipX + delta : clippedImgClipX;
				clippedWidth -= delta;
				y = bounds.y;
			}
			delta = y + clippedWidth - (bounds.y + bounds.height);
			if (delta > 0) {
				clippedWidth -= delta;
				if ((transTextId & 2) != 0)
					clippedImgClipX += delta;
			}
		}
		// A gob wholly outside the bounds ends up with a zero or negative size and is skipped.
		if (clippedWidth > 0 && clippedHeight > 0) {
			if (GameCanvas.isEmulator())
				checkPaintRegion(clippedImgClipX, clippedImgClipY, clippedWidth, clippedHeight);
			g.drawImage(getImage(), clippedImgClipX, clippedImgClipY, clippedWidth, clippedHeight, transTextId, x, y, 20);
		}
	}

	/**
	 * Copies the shared clip rectangle out so restoreBounds can put it back after a nested
	 * setBounds.
	 */
	public static void saveBounds(Shape to) {
		to.copyBoundsFrom(bounds);
	}

	public static void restoreBounds(Shape from) {
		bounds.copyBoundsFrom(from);
	}

	/**
	 * Emulator-only check that the source region lies inside the image. endX and endY are the last
	 * pixel covered, so a region exactly filling a 16-pixel image ends at 15. Resized gobs are
	 * skipped because width and height then describe the destination, not the source.
	 */
	private void checkPaintRegion(float imageClipX, float imageClipY, float width, float height) {
		if (width != 0 && height != 0 && !resized) {
			ImageTexture image = getImage();
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			float endX = imageClipX + width - 1, endY = imageClipY + height - 1;
			if (imageClipX < 0 || imageClipX >= imageWidth || endX < 0 || endX >= imageWidth || imageClipY < 0 || imageClipY >= imageHeight ||
					endY < 0 || endY >= imageHeight) {
				String err = "Invalid gob.paint() region detected at pos:" + imageClipX + "," + imageClipY
						+ " of size:" + width + "x" + height + " using image:" + image;
				System.err.println(err);
				throw new RuntimeException(err);
			}
		}
	}

	@Override
	public final float getWidthAt(int transTextId) {
		// Bit 4 transposes, so the on-screen width becomes the gob height.
		return (transTextId & 4) == 0 ? width : height;
	}

	@Override
	public final float getHeightAt(int transTextId) {
		return (transTextId & 4) == 0 ? height : width;
	}

	/**
	 * Returns the same horizontal offset that draw adds to x under this transform; getAscentAt
	 * gives the matching vertical one.
	 */
	@Override
	public float getDepthAt(int transTextId) {
		if ((transTextId & 4) != 0) {
			if ((transTextId & 1) == 0)
				return offsetY;
			return -(offsetY + height);
		} else {
			if ((transTextId & 2) == 0)
				return offsetX;
			return -(offsetX + width);
		}
	}

	@Override
	public float getAscentAt(int transTextId) {
		if ((transTextId & 4) != 0) {
			if ((transTextId & 2) == 0)
				return offsetX;
			return -(offsetX + width);
		} else {
			if ((transTextId & 1) == 0)
				return offsetY;
			return -(offsetY + height);
		}
	}

	@Override
	public float getDepth() {
		return offsetX;
	}

	@Override
	public float getAscent() {
		return offsetY;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getPreferredWidth() {
		// The collision-box width, not the image width.
		return collRight;
	}

	@Override
	public int getType() {
		return 0;
	}

	/**
	 * Single-cell layout with this gob in the centre cell (index 4) and every other cell empty,
	 * rebuilt only when the column sizes change.
	 */
	public NinePatchLayout getCachedLayout(int[] templateColSizes) {
		if (cachedLayout == null || PrimitiveArrays.compare(cachedLayout.columnSizes, templateColSizes) != 0)
			cachedLayout = new NinePatchLayout(new Gob[] {null, null, null, null, this, null, null, null, null},
					templateColSizes);
		return cachedLayout;
	}

	/**
	 * Builds a gob covering a whole image in a new GobSet of its own, with a collision box equal
	 * to the full image, so buildCollisionLayout falls back to the single-cell layout.
	 */
	public static Gob fromImage(ImageTexture image) {
		Gob res = new Gob(new GobSet());
		res.gobSet.setImage(image);
		res.width = image.getWidth();
		res.height = image.getHeight();
		res.collRight = res.width;
		res.collBottom = res.height;
		return res;
	}

	@Override
	public void draw(CanvasGraphics g, float x, float y, int transTextId) {
		if (GameCanvas.isEmulator()) {
			transTextId = sanitizeTransform(transTextId);
			checkPaintRegion(imageClipX, imageClipY, width, height);
		}
		// The mirrored case places the gob at -(offset + size). For offsetX -8 and width 16 under
		// bit 2, paintX is x - 8, the same as unmirrored, so a centred sprite stays centred.
		float paintX = x + ((transTextId & 4) == 0 ? ((transTextId & 2) == 0 ? offsetX : -(offsetX + width)) :
				((transTextId & 1) == 0 ? offsetY : -(offsetY + height)));

		float paintY = y + ((transTextId & 4) == 0 ? ((transTextId & 1) == 0 ? offsetY : -(offsetY + height)) :
				((transTextId & 2) == 0 ? offsetX : -(offsetX + width)));

		// Resized gobs scale from the original source size and skip clipping even while
		// clipEnabled is set.
		if (width > 0 && height > 0) {
			if (resized)
				g.drawImageScaled(getImage(), imageClipX, imageClipY, originalWidth, originalHeight, transTextId,
						paintX, paintY, width, height, 20);
			else if (clipEnabled)
				paintClipped(g, paintX, paintY, transTextId);
			else
				g.drawImage(getImage(), imageClipX, imageClipY, width, height, transTextId, paintX, paintY,
						20);
		}
	}

	public void paintSprite(CanvasGraphics g, float x, float y, int transTextId, int argb) {
		drawWithState(g, x, y, transTextId, argb);
	}

	public static void setBounds(float x, float y, float width, float height) {
		bounds.setBounds(x, y, width, height);
	}

	/**
	 * Offsets and collision values scale by the new-to-old ratio, so going from 16 to 32 doubles
	 * them; an old size of zero makes the ratio infinite or NaN.
	 */
	public void resize(float width, float height, boolean adjustPos, boolean adjustColl) {
		float oldWidth = this.width;
		float oldHeight = this.height;
		resizeTo(width, height);
		scaleOffsets(adjustPos, adjustColl, width / oldWidth, height / oldHeight);
	}

	private void scaleOffsets(boolean adjustPos, boolean adjustColl, float factorX, float factorY) {
		if (adjustPos) {
			offsetX *= factorX;
			offsetY *= factorY;
		}
		if (adjustColl) {
			collLeft *= factorX;
			collTop *= factorY;
			collRight *= factorX;
			collBottom *= factorY;
		}
	}

	/**
	 * Sets this gob to a sub-rectangle of basis, given in basis's displayed pixels. When basis is
	 * resized, offsets and sizes are mapped back to source pixels by originalWidth / width.
	 * Example: a basis with 16 source pixels shown 32 wide, offsX 8 and w 16 give a source start 4
	 * further on and an originalWidth of 8, while width stays 16.
	 */
	public void copyScaledFrom(Gob basis, float offsX, float offsY, float w, float h) {
		if (basis.resized) {
			resized = true;
			imageClipX = basis.imageClipX + offsX * basis.originalWidth / basis.width;
			imageClipY = basis.imageClipY + offsY * basis.originalHeight / basis.height;
			originalWidth = w * basis.originalWidth / basis.width;
			originalHeight = h * basis.originalHeight / basis.height;
			width = w;
			height = h;
		} else {
			setImageClip(basis.imageClipX + offsX, basis.imageClipY + offsY, w, h);
		}
	}

	/**
	 * Stretches the whole source region to the given size at x, y, ignoring the offsets and the
	 * clip bounds.
	 */
	public void paintScaled(CanvasGraphics g, float x, float y, int transTextId, float width, float height) {
		if (resized)
			g.drawImageScaled(getImage(), imageClipX, imageClipY, originalWidth, originalHeight, transTextId,
					x, y, width, height, 20);
		else
			g.drawImageScaled(getImage(), imageClipX, imageClipY, this.width, this.height, transTextId, x, y,
					width, height, 20);
	}

	/**
	 * Cuts the gob into a 3x3 grid stored row by row (cell v * 3 + h) using the four border sizes.
	 * The middle row and column take what is left, so width 30 with borders of 5 and 5 gives a
	 * 20-wide middle. Cells of zero or negative size stay null. Each piece comes from
	 * gobSet.addGob, so GobSet.translate keeps it aligned when the image is repacked.
	 */
	private NinePatchLayout buildNineSlices(int[] columnSizes, float leftSize, float topSize, float rightSize,
											float bottomSize) {
		if (cachedLayout == null || PrimitiveArrays.compare(cachedLayout.columnSizes, columnSizes) != 0) {
			float genHorizSize, genVertSize;
			Gob[] cells = new Gob[9];
			int genIdx = 0;
			for (int v = 0; v < 3; v++) {
				genVertSize = v == 0 ? topSize : v == 1 ? height - topSize - bottomSize : bottomSize;
				for (int h = 0; h < 3; h++) {
					genHorizSize = h == 0 ? leftSize : h == 1 ? width - leftSize - rightSize : rightSize;
					if (genHorizSize > 0 && genVertSize > 0) {
						Gob gen = gobSet.addGob();
						gen.copyScaledFrom(this, h == 0 ? 0 : h == 1 ? leftSize : width - rightSize,
								v == 0 ? 0 : v == 1 ? topSize : height - bottomSize, genHorizSize, genVertSize);
						cells[genIdx] = gen;
					}
					genIdx++;
				}
			}
			cachedLayout = new NinePatchLayout(cells, columnSizes);
		}
		return cachedLayout;
	}

	/**
	 * Single row of three pieces spanning the full height, filling cells 0 to 2 of the grid.
	 */
	private NinePatchLayout buildHorizontalSlices(int[] columnSizes, float leftSize, float rightSize) {
		if (cachedLayout == null || PrimitiveArrays.compare(cachedLayout.columnSizes, columnSizes) != 0) {
			float genHorizSize;
			Gob[] cells = new Gob[9];
			int genIdx = 0;
			float yOffset = 0;
			float vertSize = height;
			for (int h = 0; h < 3; h++) {
				genHorizSize = h == 0 ? leftSize : h == 1 ? width - leftSize - rightSize : rightSize;
				if (genHorizSize > 0 && vertSize > 0) {
					Gob gen = gobSet.addGob();
					gen.copyScaledFrom(this, h == 0 ? 0 : h == 1 ? leftSize : width - rightSize,
							yOffset, genHorizSize, vertSize);
					cells[genIdx] = gen;
				}
				genIdx++;
			}
			cachedLayout = new NinePatchLayout(cells, columnSizes);
		}
		return cachedLayout;
	}

	/**
	 * Single column of three pieces spanning the full width, written to the middle column: cells
	 * 1, 4 and 7.
	 */
	private NinePatchLayout buildVerticalSlices(int[] columnSizes, float topSize, float bottomSize) {
		if (cachedLayout == null || PrimitiveArrays.compare(cachedLayout.columnSizes, columnSizes) != 0) {
			float genVertSize;
			Gob[] cells = new Gob[9];
			int genIdx = 0;
			float xOffset = 0;
			float horizSize = width;
			for (int v = 0; v < 3; v++) {
				genVertSize = v == 0 ? topSize : v == 1 ? height - topSize - bottomSize : bottomSize;
				if (horizSize > 0 && genVertSize > 0) {
					Gob gen = gobSet.addGob();
					gen.copyScaledFrom(this, xOffset, v == 0 ? 0 : v == 1 ? topSize : height - bottomSize, horizSize,
							genVertSize);
					cells[genIdx + 1] = gen;
				}
				genIdx += 3;
			}
			cachedLayout = new NinePatchLayout(cells, columnSizes);
		}
		return cachedLayout;
	}

	public NinePatchLayout getDefaultLayout() {
		return getCachedLayout(NinePatchLayout.cellIndexBuffer);
	}

	public NinePatchLayout getCollisionLayout() {
		return buildCollisionLayout(NinePatchLayout.cellIndexBuffer);
	}

	/**
	 * Border sizes come from the collision box. Left and top are its origin, and right and bottom
	 * are the space after it, so width 30, collLeft 5 and collRight 20 leave a right border of 5.
	 * All four borders positive gives nine cells. Exactly zero on one axis with both borders
	 * positive on the other gives three. Any other mix, including negative borders, keeps the gob
	 * whole.
	 */
	public NinePatchLayout buildCollisionLayout(int[] cellIndexBuffer) {
		float minimumLeftSize = collLeft, minimumTopSize = collTop;
		float minimumRightSize = width - minimumLeftSize - collRight;
		float minimumBottomSize = height - minimumTopSize - collBottom;
		if (minimumLeftSize > 0 && minimumRightSize > 0 && minimumTopSize > 0 && minimumBottomSize > 0) // Nine patch
			// layout
			return buildNineSlices(cellIndexBuffer, minimumLeftSize, minimumTopSize, minimumRightSize, minimumBottomSize);
		else if (minimumLeftSize == 0 && minimumRightSize == 0 && minimumTopSize > 0 && minimumBottomSize > 0)
			// Vertical layout
			return buildVerticalSlices(cellIndexBuffer, minimumTopSize, minimumBottomSize);
		else if (minimumLeftSize > 0 && minimumRightSize > 0 && minimumTopSize == 0 && minimumBottomSize == 0)
			// Horizontal layout
			return buildHorizontalSlices(cellIndexBuffer, minimumLeftSize, minimumRightSize);
		else
			return getCachedLayout(cellIndexBuffer);
	}

	/**
	 * Reads the ten fields in the order GobSet.load decodes them, and rejects a negative clip
	 * origin or a region past the image edges; the edge check is skipped while the set has no
	 * image.
	 */
	void loadFromShorts(short[] v) {
		offsetX = v[0];
		offsetY = v[1];
		imageClipX = v[2];
		imageClipY = v[3];
		width = v[4];
		height = v[5];
		if (imageClipX < 0 || imageClipY < 0)
			throw new RuntimeException("Negative gob clip coordinate");
		ImageTexture image = getImage();
		if (image != null)
			if (imageClipX + width > image.getWidth() || imageClipY + height > image.getHeight())
				throw new RuntimeException("Gob clip overflows image size");
		collLeft = v[6];
		collTop = v[7];
		// collRight keeps the low 15 bits and the top bit becomes collisionFlag; because the short
		// sign-extends before the shift, the flag reads -1 when that bit is set and 0 otherwise.
		collRight = v[8] & 0x7fff;
		collBottom = v[9];
		collisionFlag = (byte) (v[8] >>> 15);
	}

	@Override
	public String toString() {
		ImageTexture image = getImage();
		return "Gob size:" + width + "x" + height + ", offset:" + offsetX + "," + offsetY + ", coll.:" +
				collLeft + "," + collTop + ", coll.size:" + collRight + "," + collBottom + ", imageClip:" +
				imageClipX + "," + imageClipY + (image == null ? "" : ", imageSize:" + image.getWidth() + "x" + image.getHeight());
	}

	/**
	 * Sets the source region and size directly, leaving resized and the original size untouched.
	 */
	public void setImageClip(float x, float y, float w, float h) {
		imageClipX = x;
		imageClipY = y;
		width = w;
		height = h;
	}
}
