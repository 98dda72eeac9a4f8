/*
 * Draws one image scaled so that it covers the game canvas, and places it by bit flags in
 * fitFlags. On every update, and once at construction, the sprite reads the canvas size and calls
 * fitToCanvas before the base update. fitToCanvas sets the sprite size to the image's native size
 * and recomputes scale, offsets and anchors. Drawing temporarily applies that scale and the sprite
 * alpha to the graphics, then restores the previous values.
 */
package tbs.scene.widget;

import app.AppContext;
import app.GameCanvas;
import app.anim.Drawable;
import tbs.scene.layout.SizeSource;

public class FittedImageSprite extends Sprite2 {

	public Drawable image;
	public int offsetX;
	public int offsetY;
	public float scale = 1;
	public int fitFlags;

	@Override
	protected void drawContent(app.CanvasGraphics g, float parentX, float parentY) {
		if (image == null) {
			return;
		}

		float imageX = parentX + getScreenX();
		float imageY = parentY + getScreenY();
		float currentScaleX = g.getScaleX();
		float currentScaleY = g.getScaleY();
		int currentAlpha = g.getAlpha();

		// The scale and alpha are set only for this image and restored right after it. Without the
		// restore, everything drawn later would inherit them.
		g.setScale(scale);
		g.setAlpha(alpha.get());
		image.draw(g, imageX + offsetX, imageY + offsetY, 0);
		g.setAlpha(currentAlpha);
		g.setScale(currentScaleX, currentScaleY);
	}

	public static float fitScaleContain(float imageWidth, float imageHeight, float canvasWidth, float canvasHeight) {
		return computeFitScale(imageWidth, imageHeight, canvasWidth, canvasHeight, true);
	}

	public static float fitScaleCover(float imageWidth, float imageHeight, float canvasWidth, float canvasHeight) {
		return computeFitScale(imageWidth, imageHeight, canvasWidth, canvasHeight, false);
	}

	/**
	 * Works in two steps. First it scales the image up until both sides reach the canvas. Then it
	 * divides by how far a side overshoots; sides within 1 pixel count as no overshoot. For
	 * example, a 100x50 image on a 200x200 canvas gives minScale max(2,4)=4 and a scaled size of
	 * 400x200, so scaleX=2 and scaleY=1. Contain returns 4/2=2 and the image fits; cover returns
	 * 4/1=4 and the image fills.
	 */
	private static float computeFitScale(float imageWidth, float imageHeight, float canvasWidth, float canvasHeight, boolean contain) {
		float minScale = Math.max(((imageWidth < canvasWidth) ? canvasWidth / imageWidth : 1f),
				((imageHeight < canvasHeight) ? canvasHeight / imageHeight : 1f));
		float scaledWidth = imageWidth * minScale;
		float scaledHeight = imageHeight * minScale;
		float scaleX = (scaledWidth - 1) > canvasWidth ? (scaledWidth / canvasWidth) : 1f;
		float scaleY = (scaledHeight - 1) > canvasHeight ? (scaledHeight / canvasHeight) : 1f;

		return minScale / (contain ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY));
	}

	public FittedImageSprite() {
		// Default flags 20 set none of the bits 8, 1, 0x20 or 2, so the image is placed at the
		// top-left.
		this(null, 20);
	}

	public void updateCanvasSize() {
		GameCanvas canvas = AppContext.get().getCanvas();

		fitToCanvas(canvas.getWidth(), canvas.getHeight());
	}

	@Override
	public void update(int dt) {
		updateCanvasSize();
		super.update(dt);
	}

	public void fitToCanvas(float canvasWidth, float canvasHeight) {
		if (this.image == null) {
			return;
		}

		float imageWidth = image.getWidth();
		float imageHeight = image.getHeight();

		// The size stays at the unscaled image dimensions; the scale is applied only when drawing.
		width.setInstant(imageWidth);
		height.setInstant(imageHeight);

		scale = fitScaleCover(imageWidth, imageHeight, canvasWidth, canvasHeight);
		// Horizontal placement: 8 right, 1 centered, otherwise left.
		if ((fitFlags & 8) != 0) {
			// The offsets are divided by the scale. For example, with an 800 wide canvas at scale
			// 2, END gives offsetX 400 and CENTER gives 200. Bit 8 is tested before bit 1, so
			// flags 9 mean right-aligned.
			offsetX = (int) (canvasWidth / scale);
			anchorX = Alignment.END;
		} else if ((fitFlags & 1) != 0) {
			offsetX = (int) (canvasWidth / scale / 2);
			anchorX = Alignment.CENTER;
		} else {
			offsetX = 0;
			anchorX = Alignment.START;
		}

		// Vertical placement: 0x20 bottom, 2 centered, otherwise top.
		if ((fitFlags & 0x20) != 0) {
			offsetY = (int) (canvasHeight / scale);
			anchorY = Alignment.END;
		} else if ((fitFlags & 2) != 0) {
			offsetY = (int) (canvasHeight / scale / 2);
			anchorY = Alignment.CENTER;
		} else {
			offsetY = 0;
			anchorY = Alignment.START;
		}
	}

	public FittedImageSprite(Drawable image, int fitFlags) {
		super(SizeSource.FIXED, SizeSource.FIXED, false);
		this.image = image;
		this.fitFlags = fitFlags;
		// Fits immediately so the sprite has a size before its first update. This needs the app
		// context's canvas to be available at construction.
		updateCanvasSize();
	}
}
