package effects.particles.core;

import java.io.BufferedReader;
import java.io.IOException;

import app.CanvasGraphics;
import app.anim.Drawable;

/**
 * An emitter whose particles can be drawn as the game's own drawables (a coin image, or coin
 * animations that the scene advances) instead of the emitter's sprites. Each particle keeps one
 * drawable, picked by its slot, and is drawn centred on its position at its size and alpha.
 */
public class SpriteEmitter extends ParticleEmitter {

	private Drawable[] drawables;

	public SpriteEmitter(BufferedReader reader) throws IOException {
		super(reader);
	}

	public SpriteEmitter(SpriteEmitter emitter) {
		super(emitter);
		drawables = emitter.drawables;
	}

	public void setDrawable(Drawable drawable) {
		setDrawables(new Drawable[] {drawable});
	}

	public void setDrawables(Drawable[] drawables) {
		this.drawables = drawables;
	}

	@Override
	public void draw(CanvasGraphics g) {
		Drawable[] drawables = this.drawables;
		if (drawables == null || drawables.length == 0) {
			super.draw(g);
			return;
		}
		int alpha = g.getAlpha();
		float sx = g.getScaleX();
		float sy = g.getScaleY();
		for (int i = 0, n = active.length; i < n; i++) {
			if (!active[i]) continue;
			Particle p = particles[i];
			Drawable d = drawables[i % drawables.length];
			float w = Math.max(1, d.getWidth());
			float h = Math.max(1, d.getHeight());
			// The drawable takes the particle's drawn width.
			float factor = p.getWidth() * p.getScaleX() / w;
			float cx = p.getX() + p.getWidth() * 0.5f;
			float cy = p.getY() + p.getHeight() * 0.5f;
			g.setAlpha((int)(alpha * Math.max(0, Math.min(1, p.getColor().a))));
			g.translate(cx * sx, cy * sy);
			g.setScale(sx * factor, sy * factor);
			d.draw(g, -w * 0.5f - d.getDepth(), -h * 0.5f - d.getAscent(), 0);
			g.setScale(sx, sy);
			g.translate(-cx * sx, -cy * sy);
		}
		g.setAlpha(alpha);
	}
}
