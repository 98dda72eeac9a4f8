/*
 * Plays pooled death particle effects for units. obtainFor returns null when effects are disabled.
 * Otherwise it reuses the first listed instance whose effect is complete, or creates and registers
 * a new one. It then sets the splash type from the unit type and loads that type's fx file. update
 * asks for a redraw while any emitter has active particles and places the effect on target when
 * set. draw advances the effect by frame time scaled by playback speed.
 */
package calnenix.scene.ingame;

import java.util.ArrayList;

import app.CanvasGraphics;
import app.GameCanvas;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import config.BuildConfig;
import app.anim.Point;
import app.scene.SceneManager;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

public class UnitDeathEffect {

	/**
	 * Static pool shared by every caller: obtainFor appends new instances here and reuses them
	 * once their effect has completed.
	 */
	public static ArrayList<UnitDeathEffect> instances = new ArrayList<UnitDeathEffect>();

	/**
	 * Returns a pooled death effect for the given unit, or null when effects are disabled.
	 */
	public static UnitDeathEffect obtainFor(final Game game, final UnitData unit) {

		if (!BuildConfig.effectsEnabled)
			return null;

		// reuse an instance whose effect has finished
		UnitDeathEffect pool = null;
		for (final UnitDeathEffect effect : instances) {
			// Listed instances always have an effect, because obtainFor calls load before
			// returning any instance it adds.
			if (effect.effect.isComplete()) {
				pool = effect;
				// The reused instance takes the new unit's splash type before load reads that
				// type's file.
				pool.splashType = splashFor(unit);
				break;
			}
		}

		// else create a new instance
		if (pool == null) {
			pool = new UnitDeathEffect(game, splashFor(unit));
			instances.add(pool);
		}
		// Runs for reused instances too: the old effect is disposed and the file is read again,
		// which also restarts the particles.
		pool.load();
		return pool;
	}

	/**
	 * Groups unit types into six splashes. For example, TANK gives FIRE_EXPLOSION, and any type
	 * not listed gives BLUE_UNDEAD_SPLASH.
	 */
	public static SplashType splashFor(final UnitData unit) {

		switch (unit.unitType) {
		case ASSIMILATOR:
		case MECHA:
		case SPEEDER:
		case PLASMA_TANK:
		case ECLIPSE:
		case WALKER:
			return SplashType.PINK_OGRES_SPLASH;

		case INFECTOR:
		case SALAMANDER:
			return SplashType.BLACK_UNDEAD_SPLASH;

		case TANK:
			return SplashType.FIRE_EXPLOSION;

		case BATTERY:
		case BOPPER:
		case HELICOPTER:
		case DESTROYER:
		case SUBMARINE:
		case SKIMMER:
		case HYDRONAUT:
		case GUARDIAN:
			return SplashType.WOOD_SPLASH;

		case MANTISSE:
			return SplashType.GREEN_UNDEAD_SPLASH;

		default:
			return SplashType.BLUE_UNDEAD_SPLASH;
		}
	}

	public static enum SplashType {
		GREEN_UNDEAD_SPLASH, BLUE_UNDEAD_SPLASH, BLACK_UNDEAD_SPLASH, WOOD_SPLASH, PINK_OGRES_SPLASH, FIRE_EXPLOSION
	}

	private SplashType splashType;

	protected final Point screenPoint = new Point();
	public BoardPosition target;

	public ParticleEffect effect;

	private final Game game;

	public UnitDeathEffect(final Game game, final SplashType splashType) {
		super();
		this.splashType = splashType;
		this.game = game;
	}

	public void draw(final CanvasGraphics g) {
		if (effect == null)
			return;

		g.setClip(0, 0, SceneManager.getWidth(), SceneManager.getHeight());
		g.beginTextureMode();

		// Scaling the delta follows playback speed: at speed 2, each frame advances the effect by
		// twice the frame time.
		effect.draw(g.textures, Gdx.graphics.getDeltaTime() * game.playback.speed);
	}

	public void load() {

		// The previous effect is disposed before it is replaced.
		if (effect != null)
			effect.dispose();
		effect = new ParticleEffect();
		final FileHandle atlasFile = Gdx.files.internal("fx");

		FileHandle single = null;
		switch (splashType) {
		case BLUE_UNDEAD_SPLASH:
			single = Gdx.files.internal("fx/fx_death_blue.txt");
			break;
		case GREEN_UNDEAD_SPLASH:
			single = Gdx.files.internal("fx/fx_death_green.txt");
			break;
		case BLACK_UNDEAD_SPLASH:
			single = Gdx.files.internal("fx/fx_death_black.txt");
			break;
		case WOOD_SPLASH:
			single = Gdx.files.internal("fx/fx_death_wood.txt");
			break;
		case PINK_OGRES_SPLASH:
			single = Gdx.files.internal("fx/fx_death_pink.txt");
			break;
		case FIRE_EXPLOSION:
			single = Gdx.files.internal("fx/fx_death_explosion.txt");
			break;

		default:
			single = Gdx.files.internal("fx/fx_death_green.txt");
			break;
		}
		// The splash's fx description is read from its own file, and the images it needs come from
		// the fx directory.
		effect.load(single, atlasFile);
	}

	public void update() {
		if (effect == null)
			return;

		final Array<ParticleEmitter> array = effect.getEmitters();
		for (int i = 0; i < array.size; i++) {
			// One emitter with active particles is enough to request a redraw, so the loop stops
			// there.
			if (array.get(i).getActiveCount() > 0) {
				GameCanvas.setScreenModified(true);
				break;
			}

		}
		if (target != null) {
			game.getPixelPositionScaled(target, screenPoint, true);
			final float x = game.getPixelX(target.x, target.y, false, 0);
			final float y = game.getPixelY(target.y, false, 0);

			// The effect is placed 80 right and 80 down from the target cell's unscaled pixel
			// position, and this is recomputed on every update.
			effect.setPosition(x + 80, y + 80);
		}

	}

}
