/*
 * Plays a full-screen coin-spending animation over the previous scene, which it keeps drawing and
 * ticking underneath. One particle effect sprays coins from a source point and another from a
 * target point. Each has a paired wind effect that takes over particles as they expire. Each
 * frame, advanceEffects updates both effects, moves expiring particles into the wind effect,
 * recomputes the remaining amounts exposed through getRowCount and getColumnCount, and drops wind
 * particles that leave the screen. The scene discards itself once a wind effect has no emitter
 * left running.
 */
package calnenix.scene.account;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import app.CanvasGraphics;
import effects.particles.core.ParticleEffect;

import effects.particles.core.ParticleEmitter;
import effects.particles.core.ParticleEmitter.Particle;
import effects.particles.core.SpriteEmitter;
import app.anim.AnimPlayer;
import app.anim.Drawable;
import app.anim.GobSet;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.FullscreenScene;
import calnenix.scene.games.ProfileBarProvider;
import calnenix.scene.games.ProfileBarScene;

public class CoinConsumeScene extends FullscreenScene implements AccountMetrics {

	private ParticleEffect consumeEffect;
	private ParticleEffect consumeWindEffect;
	private ParticleEffect gainEffect;
	private AnimPlayer[] animations;
	private ParticleEffect gainWindEffect;
	private AnimPlayer[] sparkleAnimations;
	/**
	 * Running total of particles moved from the consume effect into its wind effect;
	 * updateCounters adds the consume effect's live particle count to it.
	 */
	private int consumedFromSource;
	/**
	 * True only between load and the end of the first update, so the one-time wind particle
	 * release in advanceEffects happens once.
	 */
	private boolean firstUpdate;
	private int consumedFromTarget;
	/**
	 * Amount still shown at the source, exposed as the row count; it falls from config.unicoins
	 * towards zero as particles leave.
	 */
	private int remainingSource;
	private int remainingTarget;

	private float x;
	private float y;
	private float targetX;
	private float targetY;
	private ConsumePreset config;

	@Override
	public int getRowCount() {
		return this.remainingSource;
	}

	@Override
	public int getColumnCount() {
		return this.remainingTarget;
	}

	public enum ConsumePreset {
		/**
		 * Constructor order is unicoins, secondaryCount, sourceCount, targetCount, width,
		 * duration, so the last number is the emission duration, not the width.
		 */
		UNICOINS_5(5, 0, 5, 0, 1f, 5), UNICOINS_20(20, 0, 20, 0, 1f, 20), UNICOINS_25(25, 0, 25, 0, 1f, 25), UNICOINS_50(50, 0, 50, 0, 1f, 30), UNICOINS_99(99, 0, 99, 0, 1f, 35), UNICOINS_100(100, 0, 100, 0, 1f, 35), UNICOINS_199(199, 0, 199, 0, 1f, 40), UNICOINS_299(299, 0, 299, 0, 1f, 45), UNICOINS_499(499, 0, 499, 0, 1f, 50), UNICOINS_999(999, 0, 999, 0, 1f, 100), UNICOINS_1499(1499, 0, 1499, 0, 1f, 150), CUSTOM_PURCHASE(0, 0, 0, 0, 1f, 30), GIFT_TO_FRIEND(0, 100, 0, 100, 1f, 30), FACTORED(0, 0, 0, 0, 1f, 0);

		public int unicoins;

		public int secondaryCount;

		public int sourceCount;

		public int targetCount;

		public float duration;

		public float width;

		private ConsumePreset(final int unicoins, final int secondaryCount, final int sourceCount, final int targetCount, float width, float duration) {
			this.unicoins = unicoins;
			this.secondaryCount = secondaryCount;
			this.sourceCount = sourceCount;
			this.targetCount = targetCount;
			this.width = width;
			this.duration = duration;
		}

		/**
		 * Set factored instance attributes and return
		 */
		public static ConsumePreset scaled(final ConsumePreset other, final int factor) {
			// FACTORED is one shared constant, so each call overwrites the values returned by the
			// previous call. For example, UNICOINS_5 with factor 3 gives 15 unicoins, 15 source
			// particles and duration 15, with width unchanged.
			FACTORED.secondaryCount = other.secondaryCount * factor;
			FACTORED.unicoins = other.unicoins * factor;
			FACTORED.sourceCount = other.sourceCount * factor;
			FACTORED.targetCount = other.targetCount * factor;
			FACTORED.width = other.width;
			FACTORED.duration = other.duration * factor;
			return FACTORED;
		}

		/**
		 * Particle counts are tied to the amounts, one source particle per unicoin and one target
		 * particle per secondary unit; width keeps its previous value.
		 */
		private void set(final int unicoins, final int secondaryCount, final float duration) {
			this.unicoins = unicoins;
			this.secondaryCount = secondaryCount;
			this.sourceCount = unicoins;
			this.targetCount = secondaryCount;
			this.duration = duration;
		}

		/**
		 * Reconfigures and returns the shared CUSTOM_PURCHASE constant, picking the duration from
		 * the combined total. For example, 120 unicoins plus 0 falls in the 100 tier and gets
		 * duration 30.
		 */
		public static ConsumePreset forAmount(final int unicoins, final int secondaryCount) {
			final ConsumePreset result = ConsumePreset.CUSTOM_PURCHASE;

			final int totalCount = unicoins + secondaryCount;

			if (totalCount >= 1000) {
				result.set(unicoins, secondaryCount, 115);
			} else if (totalCount >= 500) {
				result.set(unicoins, secondaryCount, 50);
			} else if (totalCount >= 250) {
				result.set(unicoins, secondaryCount, 35);
			} else if (totalCount >= 100) {
				result.set(unicoins, secondaryCount, 30);
			} else if (totalCount >= 50) {
				result.set(unicoins, secondaryCount, 25);
			} else if (totalCount < 50) {
				result.set(unicoins, secondaryCount, 20);
			}
			return result;
		}

		public static ConsumePreset forToken(final ShopItem2 token) {
			return ConsumePreset.forToken(token, 1);
		}

		/**
		 * Fixed-price tokens map to a preset directly. Per-unit tokens scale a preset by amount,
		 * which reuses the shared FACTORED constant.
		 */
		public static ConsumePreset forToken(final ShopItem2 token, final int amount) {
			switch (token) {

			case CHANGE_USERNAME_CONSUMABLE:
			case JOIN_TOURNAMENT_CONSUMABLE:
				return ConsumePreset.UNICOINS_99;
			case UNDO_TURN_TOKEN:
				return ConsumePreset.scaled(ConsumePreset.UNICOINS_5, amount);
			case UNDO_TURN_INFINITE:
				return ConsumePreset.UNICOINS_999;
			case UPLOAD_MAP_TOKEN:
				return ConsumePreset.scaled(ConsumePreset.UNICOINS_20, amount);
			case EXTRA_ARCHIVE:
				return ConsumePreset.scaled(ConsumePreset.UNICOINS_50, amount);
			case EXTRA_GAME:
				return ConsumePreset.scaled(ConsumePreset.UNICOINS_50, amount);
			case CHOOSE_PREFERRED_RACE_ICON:
				return ConsumePreset.UNICOINS_199;
			case FLAG_PACK_HERALDIC:
			case FLAG_PACK_US:
			case FLAG_PACK_VARIOUS:
			case FLAG_PACK_ZODIAC:
				return ConsumePreset.UNICOINS_499;
			case FLAG_ANIMATION:
				return ConsumePreset.UNICOINS_1499;
			case ACCESS_CHAMPIONSHIP:
				return ConsumePreset.UNICOINS_199;
			case GIFT_TO_PLAYER:
				return ConsumePreset.scaled(ConsumePreset.GIFT_TO_FRIEND, amount);
			case SUPPORT_OUR_DEVELOPERS:
				return ConsumePreset.UNICOINS_299;

			default:
				break;
			}

			// Any other token falls back to its token cost and integer price, each multiplied by
			// amount.
			return ConsumePreset.forAmount(token.getTokenCost() * amount, ((int) token.getPrice()) * amount);
		}
	}

	/**
	 * Source and target are screen coordinates for the consume and gain effects; nothing is loaded
	 * until load runs.
	 */
	private CoinConsumeScene(final float sourceX, final float sourceY, final float targetX, final float targetY, ConsumePreset config) {
		this.x = sourceX;
		this.y = sourceY;
		this.targetX = targetX;
		this.targetY = targetY;
		this.config = config;
	}

	/**
	 * Same as create: builds the scene and pushes it.
	 */
	public static CoinConsumeScene start(ConsumePreset config) {
		return create(config);
	}

	/**
	 * Pushes a new scene whose effects start at the profile bar's credits and
	 * ranking buttons, or at the top of the screen when no profile bar is shown.
	 */
	public static CoinConsumeScene create(ConsumePreset config) {
		final ProfileBarProvider profileBarProvider = (ProfileBarProvider) SceneManager.findScene(ProfileBarProvider.class);
		float toX = SceneManager.getWidth() / 2.0F;
		float toY = 0;
		float targetX = toX;
		float targetY = toY;
		if (profileBarProvider != null) {
			final ProfileBarScene profileBar = profileBarProvider.getProfileBar();

			if (profileBar != null) {
				final Sprite2 credits = profileBar.getCreditsButton();
				final Sprite2 ranking = profileBar.getRankingButton();

				GobSet icons = UiFactory.getInstance().iconSheet;
				// Source sits near the credits button's right edge, shifted left by icon 9's width
				// and right by 16, at the button's vertical middle.
				toX = credits.getAbsoluteBounds().x + credits.width.get() - icons.getGob(9).width + 16;
				toY = credits.getAbsoluteBounds().y + credits.height.get() / 2.0F;

				// Target sits 16 plus half of icon 11's width in from the ranking button's left
				// edge, at its vertical middle.
				targetX = ranking.getAbsoluteBounds().x + icons.getGob(11).width / 2.0F + 16;
				targetY = ranking.getAbsoluteBounds().y + ranking.height.get() / 2.0F;
			}
		}

		final CoinConsumeScene result = new CoinConsumeScene(toX, toY, targetX, targetY, config);

		SceneManager.pushScene(result);

		return result;
	}

	/**
	 * Deactivates the first active slot in each emitter and lowers its activeCount to match, so
	 * each emitter loses at most one particle.
	 */
	private void releaseOneParticle(final ParticleEffect effect) {
		Array<ParticleEmitter> emitters = effect.getEmitters();
		for (ParticleEmitter emitter : emitters) {
			boolean[] iactive = emitter.active;
			for (int i = 0; i < iactive.length; i++) {
				if (iactive[i]) {
					iactive[i] = false;
					emitter.activeCount--;
					break;
				}
			}
		}
	}

	/**
	 * Turns particle counts into displayed amounts, using particles already moved out plus
	 * particles still live in each main effect.
	 */
	private void updateCounters() {

		/*
		 * Slowly decrease counters according to transferred particles
		 */
		int transferredToSource = this.consumedFromSource;
		for (ParticleEmitter emitter : this.consumeEffect.getEmitters()) {
			transferredToSource += emitter.activeCount;
		}

		int transferredToTarget = this.consumedFromTarget;
		for (ParticleEmitter emitter : this.gainEffect.getEmitters()) {
			transferredToTarget += emitter.activeCount;
		}

		final int exactUnicoins = this.config.unicoins;
		// The int square is divided by a float, so the ratio is fractional. With UNICOINS_99, the
		// ratio is 99*99/(99*35), about 2.83, so 10 particles give 28 consumed. When sourceCount
		// is 0 the ratio is NaN and the int cast yields 0.
		final int currentConsumedUnicoins = (int) (transferredToSource * (exactUnicoins * exactUnicoins / (this.config.sourceCount * this.config.duration)));

		final int exactTokens = this.config.secondaryCount;
		final int currentConsumedTokens = (int) (transferredToTarget * (exactTokens * exactTokens / (this.config.targetCount * this.config.duration)));

		// Clamping with min keeps the remaining amount from going below zero once the scaled count
		// passes the exact amount.
		this.remainingSource = 0 + exactUnicoins - Math.min(exactUnicoins, currentConsumedUnicoins);
		this.remainingTarget = 0 + exactTokens - Math.min(exactTokens, currentConsumedTokens);

	}

	/**
	 * The effects may still be null if load never ran, hence the checks.
	 */
	@Override
	public void unload() {
		super.unload();
		if (this.consumeEffect != null) this.consumeEffect.dispose();
		if (this.consumeWindEffect != null) this.consumeWindEffect.dispose();
		if (this.gainEffect != null) this.gainEffect.dispose();
		if (this.gainWindEffect != null) this.gainWindEffect.dispose();
	}

	/**
	 * The previous scene is drawn first so the coins appear over it; the wind effects draw last.
	 */
	@Override
	public void draw(final CanvasGraphics g) {
		final Scene prev = getPreviousScene();
		if (prev != null) prev.draw(g);

		super.draw(g);
		this.consumeEffect.draw(g);
		this.consumeWindEffect.draw(g);
		this.gainEffect.draw(g);
		this.gainWindEffect.draw(g);
	}

	@Override
	public void load() {
		super.load();

		// Five coin and five sparkle animations start at random offsets so the particles using
		// them do not animate in step.
		animations = new AnimPlayer[5];
		sparkleAnimations = new AnimPlayer[5];
		final Random rand = new Random();

		for (int i = 0; i < animations.length; i++) {
			final AnimPlayer anim = new AnimPlayer(platform.iconSheet, 2);
			final AnimPlayer anim2 = new AnimPlayer(platform.iconSheet, 3);
			animations[i] = anim;
			sparkleAnimations[i] = anim2;
			anim.update(rand.nextInt(anim.getDuration()));
			anim2.update(rand.nextInt(anim.getDuration()));
		}

		// The gain effect uses one static icon, while the consume effect uses the animated
		// players.
		final Drawable[] drawables = new Drawable[] { platform.iconSheet.getGob(12) };
		this.consumeEffect = new ParticleEffect();
		this.consumeWindEffect = new ParticleEffect();
		this.gainEffect = new ParticleEffect();
		this.gainWindEffect = new ParticleEffect();
		startEffects(this.x, this.y, this.consumeEffect, this.consumeWindEffect, animations, sparkleAnimations, this.config.sourceCount);
		startEffects(this.targetX, this.targetY, this.gainEffect, this.gainWindEffect, drawables, drawables, this.config.targetCount);

		// Set after both effects have started so that the first update releases one wind particle.
		this.firstUpdate = true;
	}

	@Override
	public void update(final int delta) {
		final Scene prev = getPreviousScene();
		// The underlying scene keeps running while this overlay plays.
		if (prev != null) prev.tick(delta);
		super.update(delta);

		for (AnimPlayer anim : this.animations)
			anim.update(delta);

		for (AnimPlayer anim2 : this.sparkleAnimations)
			anim2.update(delta);

		// The consume pair feeds consumedFromSource and the gain pair feeds consumedFromTarget;
		// either call can discard the scene.
		advanceEffects(this.consumeEffect, this.consumeWindEffect, this.firstUpdate, false);
		advanceEffects(this.gainEffect, this.gainWindEffect, this.firstUpdate, true);

		this.firstUpdate = false;

	}

	/**
	 * Loads the main and wind effects from the fx directory and aims them from the origin, then
	 * restarts both. The main effect emits particleCount particles. The wind effect emits nothing
	 * itself and only receives particles handed over by transferParticles.
	 */
	private void startEffects(final float originX, final float originY, final ParticleEffect effect, final ParticleEffect windEffect, final Drawable[] fxDrawables, final Drawable[] windFxDrawables, final int particleCount) {
		final FileHandle fxDir = Gdx.files.internal("fx");
		effect.load(fxDir.child("fx_coin_consume.txt"), fxDir);
		windEffect.load(fxDir.child("fx_coin_wind_gravity.txt"), fxDir);

		final float w = SceneManager.getWidth();
		final float h = SceneManager.getHeight();
		// Speeds scale with screen height, so the spray covers the same share of the screen at any
		// resolution.
		final float unit = h / 1f;

		final float velocityLowX = unit * 0.5f;
		final float velocityHighX = 1f * unit;
		final float velocityHighY = 0;

		final float windStrength = unit * .1f;

		final float velocityMedian = (velocityLowX + velocityHighX) / 2;
		final float velocityLowY = velocityMedian * -0.25f;
		final float spreadAngle = this.config.width;
		// Half the spread angle in degrees, centred on 90. For an 800 by 600 screen and width 1,
		// atan2(400, 600) is about 33.7, giving angles from about 56 to 124, and twice that spread
		// for the high range.
		final float angleSpread = (float) (Math.atan2(w * 0.5f * spreadAngle, h) * 180d / Math.PI);
		final float windAngleSpread = angleSpread * 2;
		final float velocityAngleLow = 90f - angleSpread;
		final float velocityAngleHigh = 90f + angleSpread;
		final float windVelocityAngleLow = 90f - windAngleSpread;
		final float windVelocityAngleHigh = 90f + windAngleSpread;

		float lastEffectDuration = 0;
		for (ParticleEmitter emitter : effect.getEmitters()) {
			final SpriteEmitter se = (SpriteEmitter) emitter;
			emitter.x = originX;
			emitter.y = originY;
			se.setAttached(true);
			emitter.maxParticleCount = particleCount;
			// The preset duration becomes the emission rate ceiling.
			emitter.emissionValue.setHigh(this.config.duration);
			emitter.velocityValue.setHighRange(velocityLowX, velocityHighX);
			emitter.velocityValue.setLowRange(velocityLowY, velocityHighY);
			emitter.angleValue.setLowRange(velocityAngleLow, velocityAngleHigh);
			emitter.angleValue.setHighRange(windVelocityAngleLow, windVelocityAngleHigh);
			emitter.lifeValue.setHigh(emitter.lifeValue.getHigh() + 50f);
			float minParticleDuration = emitter.durationValue.getValue() * 1.f;
			emitter.lifeValue.setHighRange(minParticleDuration, minParticleDuration + 500f);
			emitter.transparencyValue.setHigh(1f);
			emitter.transparencyValue.setLow(0.5f);

			if (fxDrawables.length == 1) {
				se.setDrawable(fxDrawables[0]);
			} else {
				se.setDrawables(fxDrawables);
			}

			// Holds the last emitter's duration, which is added to each wind emitter's duration so
			// the wind effect keeps running after the main effect.
			lastEffectDuration = emitter.getDuration().getValue();
		}

		final Array<ParticleEmitter> windEffectEmitters = windEffect.getEmitters();

		final float velocityHighWind = velocityMedian * 0.3f;
		final float windGravity = velocityHighWind * 2;
		for (int i = 0; i < windEffectEmitters.size; i++) {
			final ParticleEmitter emitter = windEffectEmitters.get(i);
			final SpriteEmitter se = (SpriteEmitter) emitter;
			// Zero emission means wind particles exist only when transferParticles activates them.
			emitter.emissionValue.setLow(0f);
			emitter.emissionValue.setHigh(0f);
			emitter.x = originX;
			emitter.y = originY;
			se.setAttached(true);
			// Caps wind particles at the same count as the main effect, one slot per particle that
			// can be handed over.
			emitter.maxParticleCount = particleCount;

			final float windEffectDuration = emitter.durationValue.getValue() * 0.5f;
			emitter.durationValue.setValue(emitter.durationValue.getValue() + lastEffectDuration);
			emitter.lifeValue.setHighRange(windEffectDuration, windEffectDuration + 500f);
			emitter.delayValue.setActive(true);
			emitter.velocityValue.setHigh(velocityHighWind);
			emitter.windValue.setLow(-windStrength);
			emitter.windValue.setHigh(windStrength);
			emitter.gravityValue.setHigh(windGravity);

			if (windFxDrawables.length == 1) {
				se.setDrawable(windFxDrawables[0]);
			} else {
				se.setDrawables(windFxDrawables);
			}
			windEffectEmitters.set(i, se);
		}

		// Reset clears any state from loading before both effects start together.
		effect.reset();
		windEffect.reset();
		effect.start();
		windEffect.start();
	}

	/**
	 * Moves particles near the end of their life from the first emitter of the
	 * effect into free slots of the first emitter of the wind effect.
	 */
	public int transferParticles(ParticleEffect effect, ParticleEffect windEffect) {
		int transferredParticles = 0;
		final int emitterCount = effect.getEmitters().size;
		if (emitterCount > 0 && windEffect.getEmitters().size > 0) {
			final ParticleEmitter emitter = effect.getEmitters().first();
			final Particle[] particles = emitter.particles;
			final ParticleEmitter windEmitter = windEffect.getEmitters().first();
			final Particle[] windParticles = windEmitter.particles;
			final boolean[] particleActive = emitter.active;
			final boolean[] windParticleActive = windEmitter.active;
			for (int i = 0; i < particles.length; i++) {
				if (particleActive[i]) {
					// Only particles with 50 or less life left are handed over; the rest keep
					// flying.
					if (particles[i].currentLife <= 50) {
						int windParticleIndex = -1;
						// Searches for a free wind slot from the same index upward, then wraps to
						// the lower indices. For example, if particle 3 expires and wind slots 3
						// and 4 are busy, slot 5 is used.
						for (int j = i + 0; j < windParticles.length; j++) {
							if (!windParticleActive[j]) {
								windParticleIndex = j;
								break;
							}
						}
						if (windParticleIndex == -1) {
							for (int j = 0; j < i; j++) {
								if (!windParticleActive[j]) {
									windParticleIndex = j;
									break;
								}
							}
						}

						// If every wind slot is busy, the particle stays in the main effect and is
						// tried again next frame.
						if (windParticleIndex != -1) {
							windEmitter.activateParticle(windParticleIndex);
							windParticles[windParticleIndex].setX(particles[i].getX());
							windParticles[windParticleIndex].setY(particles[i].getY());
							particleActive[i] = false;
							emitter.activeCount--;
							transferredParticles++;
						}
					}
				}
			}
		}
		return transferredParticles;
	}

	/**
	 * Both effects advance by the graphics frame time. Counters are recomputed after the transfer
	 * so the amounts reflect this frame's hand-over.
	 */
	private void advanceEffects(final ParticleEffect effect, final ParticleEffect windEffect, final boolean firstUpdate, final boolean toTarget) {
		effect.update(Gdx.graphics.getDeltaTime());
		windEffect.update(Gdx.graphics.getDeltaTime());
		if (firstUpdate) releaseOneParticle(windEffect);
		int trans = transferParticles(effect, windEffect);
		if (toTarget) {
			this.consumedFromTarget += trans;
		} else {
			this.consumedFromSource += trans;
		}
		updateCounters();
		// Offscreen removal comes before the completion check so particles that have left count as
		// finished.
		removeOffscreenParticles(windEffect);

		if (allEmittersComplete(windEffect)) {
			discard();
		}
	}

	/**
	 * Returns true only when every emitter is finished; an effect with no emitters counts as
	 * complete.
	 */
	public boolean allEmittersComplete(ParticleEffect effect) {
		boolean result = true;
		for (ParticleEmitter emitter : effect.getEmitters()) {
			final boolean complete = result && isEmitterFinished(emitter);
			result = complete;
		}
		return result;
	}

	public boolean isEmitterFinished(ParticleEmitter emitter) {
		boolean continuous;
		boolean hasActiveParticles = false;
		boolean[] active = emitter.active;

		for (int i = 0; i < active.length; i++) {
			hasActiveParticles |= active[i];
		}

		// An emitter is still running while its timer is below its duration or any slot is active.
		continuous = emitter.durationTimer < emitter.duration || hasActiveParticles;

		boolean complete = emitter.isComplete() || !continuous;
		return complete;
	}

	/**
	 * Drops every active particle whose y is at least 40 past the screen height, updating
	 * activeCount and finishedCount so the emitter can complete.
	 */
	private void removeOffscreenParticles(final ParticleEffect effect) {
		for (ParticleEmitter emitter : effect.getEmitters()) {
			int counter = 0;
			final float height = SceneManager.getHeight();
			while (counter < emitter.particles.length) {
				if (emitter.active[counter] && emitter.particles[counter].getY() >= height + 40) {
					emitter.active[counter] = false;
					emitter.activeCount--;
					emitter.finishedCount++;
				}
				counter++;
			}
		}
	}
}
