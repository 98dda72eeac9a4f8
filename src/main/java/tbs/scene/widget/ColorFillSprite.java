/*
 * Fills the sprite's rectangle with one solid colour and then draws its children on top. The RGB
 * comes from the animated color property and the opacity from the sprite's alpha. The no-position
 * constructors cover the whole scene from the origin.
 */
package tbs.scene.widget;

import app.CanvasGraphics;
import app.scene.SceneManager;
import tbs.scene.animation.property.AnimatedColor;
import tbs.scene.layout.SizeSource;

public class ColorFillSprite extends Sprite2 {

	public final AnimatedColor color = new AnimatedColor("color", this);

	@Override
	protected void drawChildren(CanvasGraphics g, float parentX, float parentY) {
		if (alpha.get() > 0) {
			float absoluteX = parentX + getScreenX();
			float absoluteY = parentY + getScreenY();
			// The color's own top byte is masked off and the sprite alpha is used in its place.
			// For example, alpha 128 with color 0xFF000832 gives 0x80000832.
			int argb = ((alpha.get() << 24) | (color.get() & 0xFFFFFF));

			g.fillRect(absoluteX, absoluteY, width.get(), height.get(), argb);
		}

		super.drawChildren(g, parentX, parentY);
	}

	@Override
	public void update(int dt) {
		super.update(dt);

		// The colour animation only advances while the sprite is visible. A hidden sprite's colour
		// change resumes where it stopped.
		if (visible.get()) {
			color.update(dt);
		}

	}

	public ColorFillSprite() {
		this(0, 0, SceneManager.getWidth(), SceneManager.getHeight(), 0xFFFFFF);
	}

	public ColorFillSprite(int argb) {
		this(0, 0, SceneManager.getWidth(), SceneManager.getHeight(), argb);
	}

	public ColorFillSprite(float x, float y, float width, float height, int argb) {
		super(SizeSource.FIXED, SizeSource.FIXED, false);
		this.color.set(argb);
		this.xProp.setInstant(x);
		this.yProp.setInstant(y);
		this.width.setInstant(width);
		this.height.setInstant(height);
	}
}
