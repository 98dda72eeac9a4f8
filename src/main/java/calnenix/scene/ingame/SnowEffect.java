/*
 * Draws winter-map snow with a particle effect. load builds the effect only on WINTER maps and
 * only when the screen size changed since the last build, placing emitters across the width and
 * above the screen. update asks for a redraw while any flake is active. draw advances the
 * particles, sways each active flake sideways, wraps it across the side edges and deactivates it
 * once its bottom edge is below y = 0. release disposes the effect.
 */
package calnenix.scene.ingame;

import app.CanvasGraphics;
import app.GameCanvas;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import effects.particles.core.ParticleEffect;
import effects.particles.core.ParticleEmitter;
import effects.particles.core.ParticleEmitter.Particle;
import app.anim.Size;
import app.scene.SceneManager;
import calnenix.game.session.Game;
import calnenix.map.MapTheme;

public class SnowEffect {

	/**
	 * Null until load runs on a winter map; draw and update return early while it is null.
	 */
	private ParticleEffect effect;
	private final Game game;

	/**
	 * Screen size at the last load, used to skip rebuilding when the size is unchanged.
	 */
	private Size bounds;

	public SnowEffect(Game game) {
		super();
		this.game = game;
	}

	public void release() {

		if (effect != null) {
			effect.dispose();
		}
	}

	public void draw(final CanvasGraphics g) {

		if (effect == null)
			return;

		// Clips to the full screen before drawing, so flakes are not cut by a clip left over from
		// earlier drawing.
		g.setClip(0, 0, SceneManager.getWidth(), SceneManager.getHeight());
		g.beginTextureMode();

		effect.draw(g.textures, Gdx.graphics.getDeltaTime());

		final Array<ParticleEmitter> array = effect.getEmitters();
		for (int i = 0; i < array.size; i++) {
			final ParticleEmitter emitter = array.get(i);

			Particle[] particles = emitter.particles;

			// Reapplied every frame, so a change in game scale reaches the emitters without a
			// reload.
			emitter.particleScale = game.getScale();

			boolean[] active = emitter.active;
			for (int ii = 0; ii < active.length; ii++) {
				if (!active[ii])
					continue;

				Particle particle = particles[ii];

				float particleW = particle.getWidth() * particle.getScaleX();
				float particleH = particle.getHeight() * particle.getScaleY();
				float currentX = particle.getX();
				float currentY = particle.getY();

				// Milliseconds modulo the integer sway period give a phase in [0, period) for the
				// sine below.
				float time = Float.valueOf(System.currentTimeMillis() % ((int) particle.swayPeriod)).floatValue();

				// horizontal sway following a sine wave over the particle's period
				float sineXDisplacement = (float) ((2 * particleW) * Math.sin(2 * Math.PI * time / particle.swayPeriod));

				// Only the change since the last frame is added: with a stored offset of 5 and a
				// new displacement of 8, x moves by 3. This keeps the flake swinging around its
				// path instead of drifting further each frame.
				currentX = currentX + (sineXDisplacement - particle.swayOffset);

				// Stored so the next frame can subtract it.
				particle.swayOffset = sineXDisplacement;

				// wrap around the screen edges
				if (currentX - particleW - particle.velocity > SceneManager.getWidth()) {
					// A flake that is more than its width plus velocity past the right edge jumps
					// one screen width left. Example: screen 800, width 10, velocity 30, x 850
					// gives 850 - 40 = 810 > 800, so x becomes 50.
					currentX = currentX - SceneManager.getWidth();
				}
				if (currentX + particleW + particle.velocity < 0) {
					// The same wrap for the left edge, moving the flake one screen width right.
					currentX = currentX + SceneManager.getWidth();
				}

				particle.setX(currentX);

				if (currentY + particleH < 0) {
					// The flag is cleared and activeCount lowered together, so the emitter's count
					// stays equal to the number of true flags.
					active[ii] = false;
					emitter.activeCount--;
				}
			}
		}
	}

	public void load() {
		if (game.board.getTheme() != MapTheme.WINTER)
			return;

		// The same screen size keeps the running effect and its flakes instead of restarting the
		// snow.
		if (bounds != null && bounds.width == SceneManager.getWidth() && bounds.height == SceneManager.getHeight())
			return;

		if (effect != null)
			effect.dispose();

		effect = new ParticleEffect();

		bounds = new Size(SceneManager.getWidth(), SceneManager.getHeight());

		FileHandle baseFontDir = Gdx.files.internal("fx");
		effect.load(baseFontDir.child("fx_snow.txt"), baseFontDir);

		Array<ParticleEmitter> emitters = effect.getEmitters();
		for (int i = 0; i < emitters.size; i++) {
			ParticleEmitter emitter = emitters.get(i);
			emitter.durationTimer = Float.MAX_VALUE;
			emitter.xOffsetValue.setActive(true);
			// Spawn x spans 0 to the width, and y spans one to 1.5 screen heights, so flakes start
			// off screen; with a height of 1080 that is 1080 to 1620.
			emitter.xOffsetValue.setLow(0, bounds.width);
			emitter.yOffsetValue.setActive(true);
			emitter.yOffsetValue.setLow(bounds.height, 1.5f * bounds.height);

			// Each emitter gets an initializer so every new flake receives its speed, sway and
			// transparency.
			emitter.initializer = new SnowFlakeInitializer(this);
		}
		effect.start();
		effect.setPosition(0, 0);
	}

	public void update() {
		if (effect == null)
			return;

		final Array<ParticleEmitter> array = effect.getEmitters();
		for (int i = 0; i < array.size; i++) {
			final ParticleEmitter emitter = array.get(i);

			boolean[] active = emitter.active;
			// One active flake is enough to request a redraw, so the loop stops at the first one
			// for this emitter.
			for (int ii = 0, n = active.length; ii < n; ii++) {
				if (active[ii]) {
					GameCanvas.setScreenModified(true);
					break;
				}

			}

		}
	}

}
