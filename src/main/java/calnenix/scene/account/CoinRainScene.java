/*
 * Plays a full-screen coin rain over the previous scene, which keeps drawing and ticking
 * underneath. Four copies of the effect's first emitter, at increasing scales, drop the preset's
 * particle count from the top of the screen. Coins that fall past the bottom are counted as
 * finished and trigger a rate-limited coin sound. The finished count is converted into negative
 * remaining amounts, exposed through getRowCount and getColumnCount, and the scene discards itself
 * once every particle has fallen.
 */
package calnenix.scene.account;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.CanvasGraphics;
import app.platform.billing.Sku;
import effects.particles.core.ParticleEffect;
import effects.particles.core.ParticleEmitter;
import effects.particles.core.SpriteEmitter;
import app.anim.AnimPlayer;
import app.anim.Gob;
import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.scene.FullscreenScene;
import calnenix.scene.games.ProfileBarScene;

public class CoinRainScene extends FullscreenScene implements AccountMetrics {

	private ParticleEffect rainEffect;
	private AnimPlayer[] animations;

	private ProfileBarScene overlay;
	public int offsetX;
	public int offsetY;
	private boolean finished;
	private boolean playSound;
	private int soundTimer;
	/**
	 * Some presets are shared enum constants that set reconfigures, so this reference sees later
	 * changes.
	 */
	private final RainPreset config;
	/**
	 * When true, the profile bar overlay is added as a layer during load.
	 */
	private boolean startImmediately;

	public enum RainPreset {
		/**
		 * Constructor order is unicoins, secondaryCount, particle count, spawn width fraction,
		 * emission duration; speedScale defaults to 1.
		 */
		UNICOINS_200(0, 200, 200, 0.5f, 15), UNICOINS_550(0, 550, 400, 0.6f, 25), UNICOINS_1200(0, 1200, 600, 0.75f, 40), UNICOINS_2500(0, 2500, 1000, 0.9f, 60), UNICOINS_6500(0, 6500, 1500, 1f, 80), UNICOINS_14000(0, 14000, 2000, 1f, 160), CUSTOM_REWARD(0, 0, 0, 0.5f, 30);

		public int unicoins;
		public int secondaryCount;
		public int particles;
		public float width;
		public float duration;
		public float speedScale;

		private RainPreset(final int unicoins, final int secondaryCount, final int sourceCount, float width, float duration) {
			this(unicoins, secondaryCount, sourceCount, width, duration, 1.f);
		}

		/**
		 * Reconfigures the shared constant in place and sets one particle per unit of either
		 * amount.
		 */
		private void set(final int unicoins, final int secondaryCount, final float width, final float duration) {
			this.unicoins = unicoins;
			this.secondaryCount = secondaryCount;
			this.particles = unicoins + secondaryCount;
			this.width = width;
			this.duration = duration;
			speedScale = 1;
		}

		/**
		 * Safe for any index
		 */
		public static RainPreset fromIndex(int index) {
			// Clamps to the valid ordinal range, so -3 gives the first preset and 99 gives
			// CUSTOM_REWARD, the last one.
			return RainPreset.values()[Math.max(0, Math.min(index, (RainPreset.values().length - 1)))];
		}

		/**
		 * Returns the shared CUSTOM_REWARD constant, so a later call changes presets already
		 * handed out. Small totals get a narrow, short rain, and totals below 25 also fall at 70
		 * percent speed.
		 */
		public static RainPreset forAmount(final int unicoins, final int secondaryCount) {

			final RainPreset result = RainPreset.CUSTOM_REWARD;

			final int totalCount = unicoins + secondaryCount;

			if (totalCount < 100) {
				result.set(unicoins, secondaryCount, .4f, 15);
				// Reduce speed if small amount
				if (totalCount < 25) {
					result.speedScale = 0.7f;
				}
			} else if (totalCount >= 1000) {
				result.set(unicoins, secondaryCount, 1f, 125);
			} else if (totalCount >= 500) {
				result.set(unicoins, secondaryCount, .8f, 70);
			} else if (totalCount >= 250) {
				result.set(unicoins, secondaryCount, .6f, 35);
			} else if (totalCount >= 100) {
				result.set(unicoins, secondaryCount, .5f, 30);
			}
			return result;
		}

		/**
		 * The sku's index is used as a preset ordinal and clamped by fromIndex.
		 */
		public static RainPreset forSelector(final Sku sku) {
			return fromIndex(sku.getIndex());
		}

		private RainPreset(int unicoins, int secondaryCount, int particles, float width, float duration, float speedScale) {
			this.unicoins = unicoins;
			this.secondaryCount = secondaryCount;
			this.particles = particles;
			this.width = width;
			this.duration = duration;
			this.speedScale = speedScale;
		}
	}

	public CoinRainScene(final RainPreset config) {
		this(config, false);
	}

	public CoinRainScene(final RainPreset config, final boolean startImmediately) {
		this.config = config;
		this.startImmediately = startImmediately;
	}

	private void updateCounters() {
		int transferredCoins = 0;
		for (ParticleEmitter emitter : this.rainEffect.getEmitters()) {
			transferredCoins += emitter.finishedCount;
		}
		// Every fallen coin raises finishedCount, so the rain ends when the fallen total reaches
		// the configured particle count. With zero particles this holds at once.
		finished = (transferredCoins >= this.config.particles);
		// Scales fallen coins to amounts. For UNICOINS_550, with 400 particles and 550 secondary,
		// 100 fallen coins give 137, so offsetY is -(550 - 137) = -413.
		final int currentUnicoins = (int) (transferredCoins * ((float) this.config.unicoins / this.config.particles));
		this.offsetX = -(this.config.unicoins - Math.min(this.config.unicoins, currentUnicoins));

		final int exactTokens = this.config.secondaryCount;
		final int currentTokens = (int) (transferredCoins * ((float) exactTokens / this.config.particles));
		this.offsetY = -(exactTokens - Math.min(exactTokens, currentTokens));
	}

	/**
	 * Retires coins whose y is at least 40 past the screen height and counts them as finished.
	 */
	private void recycleFallenCoins() {

		for (ParticleEmitter emitter : rainEffect.getEmitters()) {
			float height = SceneManager.getHeight();
			int counter = 0;
			while (counter < emitter.particles.length) {
				if (emitter.active[counter] && emitter.particles[counter].getY() >= height + 40) {
					emitter.active[counter] = false;
					emitter.activeCount--;
					emitter.finishedCount++;
					playSound = true;
				}
				counter++;
			}
		}
		// The sound request stays pending until 100 ms of update time have passed, so bursts of
		// falling coins play at most one sound per interval.
		if ((playSound) && soundTimer >= 100) {
			canvas.resources.playSound("sfx/coin.wav");
			soundTimer = 0;
			playSound = false;
		}
	}

	@Override
	public int getRowCount() {
		return this.offsetX;
	}

	@Override
	public int getColumnCount() {
		return this.offsetY;
	}

	@Override
	public void unload() {
		super.unload();
		if (this.rainEffect != null) this.rainEffect.dispose();
	}

	@Override
	public void draw(final CanvasGraphics g) {
		final Scene prev = getPreviousScene();
		if (prev != null) prev.draw(g);

		super.draw(g);
		rainEffect.draw(g);
	}

	@Override
	public void load() {
		super.load();

		rainEffect = new ParticleEffect();

		final FileHandle fxDir = Gdx.files.internal("fx");
		this.rainEffect.load(fxDir.child("fx_coin_rain.txt"), fxDir);

		this.animations = new AnimPlayer[20];
		final Random rand = new Random();
		for (int i = 0; i < animations.length; i++) {
			final AnimPlayer anim = new AnimPlayer(platform.iconSheet, 2);
			this.animations[i] = anim;
			anim.update(rand.nextInt(anim.getDuration()));
		}

		final Gob coin = platform.iconSheet.getGob(12);

		final Array<ParticleEmitter> effects = this.rainEffect.getEmitters();
		final SpriteEmitter baseEmitter = (SpriteEmitter) effects.first();
		// The loaded emitter serves only as a template; it is replaced by four scaled copies.
		effects.clear();
		int availableParticles = config.particles;
		// Each copy is 25 percent larger than the last, and its speed scales with it.
		for (int i = 0; i < 4; i++) {

			SpriteEmitter emitter = new SpriteEmitter(baseEmitter);
			emitter.setScale(1 + 0.25f * i);
			effects.add(emitter);

			final float w = SceneManager.getWidth();
			final float h = SceneManager.getHeight();
			final float centerX = w / 2;
			final float spawnOffset = w;
			// The spawn band is the preset width fraction of the screen, centred. For example,
			// width 0.6 on an 800-wide screen gives 480 pixels starting at x 160.
			final float spawnWidth = this.config.width * spawnOffset;
			final float particleStartX = centerX - spawnWidth / 2;
			emitter.x = particleStartX;
			emitter.y = 0;
			// The first three emitters get a quarter each and the last takes the remainder. For
			// example, 203 particles split as 50, 50, 50 and 53.
			emitter.targetParticleCount = i == 3 ? availableParticles : this.config.particles / 4;
			availableParticles -= emitter.targetParticleCount;
			emitter.maxParticleCount = emitter.targetParticleCount;
			emitter.spawnWidthValue.setHigh(spawnWidth);
			emitter.emissionValue.setHigh(this.config.duration);
			// One-minute duration and life keep coins alive until they fall offscreen;
			// recycleFallenCoins retires them instead of expiry.
			emitter.duration = TimeUnit.MINUTES.toMillis(1);
			emitter.lifeValue.setLow(TimeUnit.MINUTES.toMillis(1));
			emitter.lifeValue.setHigh(TimeUnit.MINUTES.toMillis(1));
			// Base speed is one screen height scaled by emitter size and preset speed, randomised
			// by plus or minus 10 percent.
			final float velocity = h * emitter.scale * this.config.speedScale;
			emitter.velocityValue.setLow(0.9f * velocity);
			emitter.velocityValue.setHigh(1.1f * velocity);

			// Presets with a secondary amount use one static coin icon; the rest use the 20
			// randomly phased coin animations.
			if (this.config.secondaryCount > 0) {
				emitter.setDrawable(coin);
			} else {
				emitter.setDrawables(animations);
			}
		}

		// The overlay is always created, but it is only shown when startImmediately is set.
		this.overlay = new ProfileBarScene(this);

		if (this.startImmediately) {
			addLayer(overlay);
		}

		this.rainEffect.start();
	}

	@Override
	public void update(final int delta) {
		final Scene prev = getPreviousScene();
		if (prev != null) prev.tick(delta);
		super.update(delta);

		for (AnimPlayer anim : this.animations)
			anim.update((int) (1.f * delta));

		// Integer update time drives the sound throttle, while the particles advance by the
		// graphics frame time.
		soundTimer += delta;

		rainEffect.update(Gdx.graphics.getDeltaTime() * 1.f);

		recycleFallenCoins();

		updateCounters();

		// Checked after updateCounters, so the scene is discarded on the frame the last coin
		// falls.
		if (this.finished) {
			discard();
		}
	}
}
