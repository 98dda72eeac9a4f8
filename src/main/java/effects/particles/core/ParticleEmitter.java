/*
 * A modified copy of libGDX 1.11.0's com.badlogic.gdx.graphics.g2d.ParticleEmitter (Apache License
 * 2.0, Copyright 2011 See AUTHORS file, https://libgdx.com). The game reads and writes the
 * emitter's state directly, so the fields are public here, and it adds: per-particle sway and an
 * initializer hook, a size scale for the emitter and for its particles, a count of the particles
 * that ended, and a total to emit. Saving and the bounding box are left out.
 */
package effects.particles.core;

import java.io.BufferedReader;
import java.io.IOException;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import app.CanvasGraphics;

/**
 * Keeps a fixed pool of particle slots, where `particles` and `active` are parallel arrays. Each
 * `update` advances the delay, duration and emission timers in whole milliseconds, emits into free
 * slots, then ages and moves every live particle. `draw` renders the live ones. Values are sampled
 * from their ranges once per cycle in `restart` and once per particle in `setUpParticle`.
 */
public class ParticleEmitter {
	/**
	 * Bits of `updateFlags`, computed in `restart`. They let `updateParticle` skip work for values
	 * that stay fixed over a particle's life.
	 */
	static private final int UPDATE_SCALE = 1 << 0;
	static private final int UPDATE_ANGLE = 1 << 1;
	static private final int UPDATE_ROTATION = 1 << 2;
	static private final int UPDATE_VELOCITY = 1 << 3;
	static private final int UPDATE_WIND = 1 << 4;
	static private final int UPDATE_GRAVITY = 1 << 5;
	static private final int UPDATE_TINT = 1 << 6;
	static private final int UPDATE_SPRITE = 1 << 7;

	/**
	 * These values are read in this order by `load` and copied one by one by the copy constructor.
	 * Those marked always-active in `initialize` skip the active line when loaded.
	 */
	public RangedNumericValue delayValue = new RangedNumericValue();
	public IndependentScaledNumericValue lifeOffsetValue = new IndependentScaledNumericValue();
	public RangedNumericValue durationValue = new RangedNumericValue();
	public IndependentScaledNumericValue lifeValue = new IndependentScaledNumericValue();
	public ScaledNumericValue emissionValue = new ScaledNumericValue();
	public ScaledNumericValue xScaleValue = new ScaledNumericValue();
	public ScaledNumericValue yScaleValue = new ScaledNumericValue();
	public ScaledNumericValue rotationValue = new ScaledNumericValue();
	public ScaledNumericValue velocityValue = new ScaledNumericValue();
	public ScaledNumericValue angleValue = new ScaledNumericValue();
	public ScaledNumericValue windValue = new ScaledNumericValue();
	public ScaledNumericValue gravityValue = new ScaledNumericValue();
	public ScaledNumericValue transparencyValue = new ScaledNumericValue();
	public GradientColorValue tintValue = new GradientColorValue();
	public RangedNumericValue xOffsetValue = new ScaledNumericValue();
	public RangedNumericValue yOffsetValue = new ScaledNumericValue();
	public ScaledNumericValue spawnWidthValue = new ScaledNumericValue();
	public ScaledNumericValue spawnHeightValue = new ScaledNumericValue();
	public SpawnShapeValue spawnShapeValue = new SpawnShapeValue();

	/**
	 * These groups are built on first use and let `scaleSize` and `scaleMotion` change related
	 * values together.
	 */
	private RangedNumericValue[] xSizeValues;
	private RangedNumericValue[] ySizeValues;
	private RangedNumericValue[] motionValues;

	/**
	 * Holds the fraction of a millisecond left over from earlier updates. For example, a delta of
	 * 0.0166 s adds 16.6 ms: 16 ms are processed and 0.6 ms is carried over.
	 */
	private float accumulator;
	private Array<Sprite> sprites;
	private SpriteMode spriteMode = SpriteMode.single;
	/**
	 * Slot i holds a live particle only while `active[i]` is true. Particle objects stay in their
	 * slots after they die and are reused by `setUpParticle`.
	 */
	public Particle[] particles;
	public int minParticleCount;
	public int maxParticleCount = 4;
	public float x, y;
	private String name;
	private Array<String> imagePaths;
	/**
	 * Must equal the number of true entries in `active`; `addParticles` relies on it to count free
	 * slots.
	 */
	public int activeCount;
	public boolean[] active;
	/**
	 * Set by `start`, so that the first update after the delay emits one particle at once.
	 */
	private boolean firstUpdate;
	private boolean flipX, flipY;
	private int updateFlags;
	/**
	 * When true, a continuous emitter ends its current cycle instead of restarting; cleared by
	 * `start`.
	 */
	private boolean allowCompletion;

	/**
	 * Per-cycle samples taken in `restart`. `emissionDelta` counts the milliseconds since the last
	 * emission, and the `...Diff` fields hold the span that timeline scales multiply.
	 */
	private int emission, emissionDiff, emissionDelta;
	private int lifeOffset, lifeOffsetDiff;
	private int life, lifeDiff;
	private float spawnWidth, spawnWidthDiff;
	private float spawnHeight, spawnHeightDiff;
	/**
	 * Both are in milliseconds; a cycle is over once `durationTimer` reaches `duration`.
	 */
	public float duration = 1, durationTimer;
	private float delay, delayTimer;

	private boolean attached;
	private boolean continuous;
	private boolean aligned;
	private boolean behind;
	private boolean additive = true;
	private boolean premultipliedAlpha = false;
	boolean cleansUpBlendFunction = true;

	/** Particles that ended, by age or because the game retired them. */
	public int finishedCount;
	/** When above 0, the emitter stops after emitting this many particles in all. */
	public int targetParticleCount;
	/**
	 * Reset by `start` and raised by `setUpParticle`, so particles placed through
	 * `activateParticle` count toward `targetParticleCount` too.
	 */
	private int emittedCount;
	/** Size of this emitter's particles, and the factor the game derives their speed from. */
	public float scale = 1;
	/** A second size factor, set by the game each frame (the board's zoom). */
	public float particleScale = 1;
	/** The product of the size factors at the end of the last update. */
	private float lastFactor = 1;
	/** Called for each particle as it is emitted, after its values are set. */
	public ParticleInitializer initializer;

	/**
	 * `particles` and `active` stay null until `setMaxParticleCount` runs (`load` calls it), so it
	 * must come before `update`, `draw` or emitting.
	 */
	public ParticleEmitter() {
		initialize();
	}

	public ParticleEmitter(BufferedReader reader) throws IOException {
		initialize();
		load(reader);
	}

	/**
	 * Makes new Arrays for sprites and image paths but shares the Sprite objects and the
	 * initializer. Live particles are not copied; the slots start empty. `initialize` is not
	 * called here because each `load(value)` copies the always-active flag from the source.
	 */
	public ParticleEmitter(ParticleEmitter emitter) {
		sprites = new Array<Sprite>(emitter.sprites);
		name = emitter.name;
		imagePaths = new Array<String>(emitter.imagePaths);
		setMaxParticleCount(emitter.maxParticleCount);
		minParticleCount = emitter.minParticleCount;
		delayValue.load(emitter.delayValue);
		durationValue.load(emitter.durationValue);
		emissionValue.load(emitter.emissionValue);
		lifeValue.load(emitter.lifeValue);
		lifeOffsetValue.load(emitter.lifeOffsetValue);
		xScaleValue.load(emitter.xScaleValue);
		yScaleValue.load(emitter.yScaleValue);
		rotationValue.load(emitter.rotationValue);
		velocityValue.load(emitter.velocityValue);
		angleValue.load(emitter.angleValue);
		windValue.load(emitter.windValue);
		gravityValue.load(emitter.gravityValue);
		transparencyValue.load(emitter.transparencyValue);
		tintValue.load(emitter.tintValue);
		xOffsetValue.load(emitter.xOffsetValue);
		yOffsetValue.load(emitter.yOffsetValue);
		spawnWidthValue.load(emitter.spawnWidthValue);
		spawnHeightValue.load(emitter.spawnHeightValue);
		spawnShapeValue.load(emitter.spawnShapeValue);
		attached = emitter.attached;
		continuous = emitter.continuous;
		aligned = emitter.aligned;
		behind = emitter.behind;
		additive = emitter.additive;
		premultipliedAlpha = emitter.premultipliedAlpha;
		cleansUpBlendFunction = emitter.cleansUpBlendFunction;
		spriteMode = emitter.spriteMode;
		scale = emitter.scale;
		particleScale = emitter.particleScale;
		targetParticleCount = emitter.targetParticleCount;
		initializer = emitter.initializer;
		// No slot is active yet, so an attached emitter moves no particles here; this only sets
		// the position.
		setPosition(emitter.getX(), emitter.getY());
	}

	private void initialize() {
		sprites = new Array<Sprite>();
		imagePaths = new Array<String>();
		durationValue.setAlwaysActive(true);
		emissionValue.setAlwaysActive(true);
		lifeValue.setAlwaysActive(true);
		xScaleValue.setAlwaysActive(true);
		transparencyValue.setAlwaysActive(true);
		spawnShapeValue.setAlwaysActive(true);
		spawnWidthValue.setAlwaysActive(true);
		spawnHeightValue.setAlwaysActive(true);
	}

	/**
	 * Replaces both arrays, which drops all live particles and their Particle objects.
	 * `finishedCount` and `emittedCount` are left unchanged.
	 */
	public void setMaxParticleCount(int maxParticleCount) {
		this.maxParticleCount = maxParticleCount;
		active = new boolean[maxParticleCount];
		activeCount = 0;
		particles = new Particle[maxParticleCount];
	}

	/**
	 * Fills the first free slot. It does nothing when every slot is taken or the emit target has
	 * been reached.
	 */
	public void addParticle() {
		int activeCount = this.activeCount;
		if (activeCount == maxParticleCount) return;
		if (targetParticleCount > 0 && emittedCount >= targetParticleCount) return;
		boolean[] active = this.active;
		for (int i = 0, n = active.length; i < n; i++) {
			if (!active[i]) {
				setUpParticle(i);
				active[i] = true;
				this.activeCount = activeCount + 1;
				break;
			}
		}
	}

	/**
	 * `count` is clamped first by the particles the target still allows, then by the free slots.
	 * For example, with max 10, 7 active, target 5 and 4 emitted, a request for 3 becomes min(3,1)
	 * = 1.
	 */
	public void addParticles(int count) {
		if (targetParticleCount > 0) count = Math.min(count, targetParticleCount - emittedCount);
		count = Math.min(count, maxParticleCount - activeCount);
		if (count <= 0) return;
		boolean[] active = this.active;
		int index = 0, n = active.length;
		outer:
		for (int i = 0; i < count; i++) {
			for (; index < n; index++) {
				if (!active[index]) {
					setUpParticle(index);
					active[index++] = true;
					continue outer;
				}
			}
			// Reached only when the scan runs out of slots before `count` particles are placed.
			break;
		}
		this.activeCount += count;
	}

	public void update(float delta) {
		// Works in whole milliseconds. If less than 1 ms has built up, the whole update, including
		// particle movement, waits for a later call.
		accumulator += delta * 1000;
		if (accumulator < 1) return;
		int deltaMillis = (int)accumulator;
		accumulator -= deltaMillis;

		// During the delay only the timer runs, but live particles are still aged and moved below.
		if (delayTimer < delay) {
			delayTimer += deltaMillis;
		} else {
			boolean done = false;
			if (firstUpdate) {
				firstUpdate = false;
				addParticle();
			}

			if (durationTimer < duration)
				durationTimer += deltaMillis;
			else {
				// A non-continuous emitter, or one allowed to complete, stops emitting. A
				// continuous one starts a new cycle, and `restart` keeps the overshoot.
				if (!continuous || allowCompletion)
					done = true;
				else
					restart();
			}

			if (!done) {
				emissionDelta += deltaMillis;
				// The emission rate in particles per second is interpolated over the cycle. For a
				// rate of 20, `emissionTime` is 50 ms; an `emissionDelta` of 130 gives `emitCount`
				// 2 and leaves 30 ms.
				float emissionTime = emission + emissionDiff * emissionValue.getScale(durationTimer / duration);
				if (emissionTime > 0) {
					emissionTime = 1000 / emissionTime;
					if (emissionDelta >= emissionTime) {
						int emitCount = (int)(emissionDelta / emissionTime);
						// When slots are short, the modulo below drops the backlog. With one free
						// slot and 130 ms built up: 130 − 50 = 80, then 80 % 50 = 30, so the
						// missing particles are not made up later.
						emitCount = Math.min(emitCount, maxParticleCount - activeCount);
						emissionDelta -= emitCount * emissionTime;
						emissionDelta %= emissionTime;
						addParticles(emitCount);
					}
				}
				// Tops the pool up to `minParticleCount` regardless of the emission rate.
				if (activeCount < minParticleCount) addParticles(minParticleCount - activeCount);
			}
		}

		// Ages every live particle even during the delay or after emission is done. A particle
		// whose life runs out frees its slot and counts toward `finishedCount`.
		boolean[] active = this.active;
		int activeCount = this.activeCount;
		Particle[] particles = this.particles;
		for (int i = 0, n = active.length; i < n; i++) {
			if (active[i] && !updateParticle(particles[i], delta, deltaMillis)) {
				active[i] = false;
				activeCount--;
				finishedCount++;
			}
		}
		this.activeCount = activeCount;
		// Remembered so that `updateParticle` reapplies scale for one more update after the factor
		// returns to 1.
		lastFactor = scale * particleScale;
	}

	/**
	 * Premultiplied alpha takes precedence over additive. The batch's blend function stays changed
	 * after drawing unless `cleansUpBlendFunction` restores it below.
	 */
	public void draw(Batch batch) {
		if (premultipliedAlpha) {
			batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		} else if (additive) {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		} else {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		Particle[] particles = this.particles;
		boolean[] active = this.active;

		for (int i = 0, n = active.length; i < n; i++) {
			if (active[i]) particles[i].draw(batch);
		}

		if (cleansUpBlendFunction && (additive || premultipliedAlpha))
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Draws the particles through the game's graphics, on its texture batch. */
	public void draw(CanvasGraphics g) {
		// Switches g into its texture mode, then draws onto its `textures` batch.
		g.beginTextureMode();
		draw(g.textures);
	}

	/** Updates and draws the particles. This is slightly more efficient than calling {@link #update(float)} and
	 * {@link #draw(Batch)} separately. */
	public void draw(Batch batch, float delta) {
		update(delta);
		draw(batch);
	}

	/**
	 * Resets the emit count and resamples the cycle values. It does not clear live particles, and
	 * `restart` subtracts the old duration from `durationTimer`.
	 */
	public void start() {
		firstUpdate = true;
		allowCompletion = false;
		emittedCount = 0;
		restart();
	}

	public void reset() {
		emissionDelta = 0;
		// Setting the timer to `duration` first makes the subtraction in `restart` leave it at 0,
		// so the new cycle starts fresh. The Particle objects are kept for reuse.
		durationTimer = duration;
		boolean[] active = this.active;
		for (int i = 0, n = active.length; i < n; i++)
			active[i] = false;
		activeCount = 0;
		start();
	}

	/**
	 * Samples the values that hold for one whole cycle and recomputes `updateFlags` from the
	 * current values and sprite mode.
	 */
	private void restart() {
		delay = delayValue.active ? delayValue.newLowValue() : 0;
		delayTimer = 0;

		// Keeps the overshoot of the last cycle. For example, a timer at 1016 with a duration of
		// 1000 starts the next cycle at 16.
		durationTimer -= duration;
		duration = durationValue.newLowValue();

		emission = (int)emissionValue.newLowValue();
		emissionDiff = (int)emissionValue.newHighValue();
		// When a value is not relative, `diff` becomes high − low, so low + diff·scale moves from
		// low to high. Low 10, high 30 and scale 0.5 give 20. When relative, `diff` is added to
		// low whole: 10 + 30·0.5 = 25.
		if (!emissionValue.isRelative()) emissionDiff -= emission;

		// Life and life offset are sampled here only when shared by the whole cycle; independent
		// ones are sampled per particle in `setUpParticle`.
		if (!lifeValue.independent) generateLifeValues();

		if (!lifeOffsetValue.independent) generateLifeOffsetValues();

		spawnWidth = spawnWidthValue.newLowValue();
		spawnWidthDiff = spawnWidthValue.newHighValue();
		if (!spawnWidthValue.isRelative()) spawnWidthDiff -= spawnWidth;

		spawnHeight = spawnHeightValue.newLowValue();
		spawnHeightDiff = spawnHeightValue.newHighValue();
		if (!spawnHeightValue.isRelative()) spawnHeightDiff -= spawnHeight;

		updateFlags = 0;
		// Timelines with a single point give a constant scale, so those values are set once at
		// emit time. `xScaleValue` has no active check because `initialize` makes it always
		// active.
		if (angleValue.active && angleValue.timeline.length > 1) updateFlags |= UPDATE_ANGLE;
		if (velocityValue.active) updateFlags |= UPDATE_VELOCITY;
		if (xScaleValue.timeline.length > 1) updateFlags |= UPDATE_SCALE;
		if (yScaleValue.active && yScaleValue.timeline.length > 1) updateFlags |= UPDATE_SCALE;
		if (rotationValue.active && rotationValue.timeline.length > 1) updateFlags |= UPDATE_ROTATION;
		if (windValue.active) updateFlags |= UPDATE_WIND;
		if (gravityValue.active) updateFlags |= UPDATE_GRAVITY;
		if (tintValue.timeline.length > 1) updateFlags |= UPDATE_TINT;
		if (spriteMode == SpriteMode.animated) updateFlags |= UPDATE_SPRITE;
	}

	/**
	 * Subclasses can override this to supply their own Particle type.
	 */
	protected Particle newParticle(Sprite sprite) {
		return new Particle(sprite);
	}

	protected Particle[] getParticles() {
		return particles;
	}

	/** Emits a particle into the free slot index (the game moves particles between emitters this way). */
	public void activateParticle(int index) {
		if (!active[index]) {
			setUpParticle(index);
			active[index] = true;
			activeCount++;
		}
	}

	/** Sets up the particle in slot index as a newly emitted one (the caller marks the slot active). */
	private void setUpParticle(int index) {
		// Needs at least one sprite. Animated mode starts on the first frame, and `updateParticle`
		// switches frames later.
		Sprite sprite = null;
		switch (spriteMode) {
		case single:
		case animated:
			sprite = sprites.first();
			break;
		case random:
			sprite = sprites.random();
			break;
		}

		Particle particle = particles[index];
		if (particle == null) {
			// Flip is applied only when a Particle is created; `setFlip` flips the ones that
			// already exist.
			particles[index] = particle = newParticle(sprite);
			particle.flip(flipX, flipY);
		} else {
			// Copies the chosen sprite's state into the reused Particle, clearing what its
			// previous life left behind.
			particle.set(sprite);
		}

		// The cycle's elapsed fraction drives emitter-level timelines here. `updateParticle` uses
		// the particle's own life fraction instead.
		float percent = durationTimer / duration;
		int updateFlags = this.updateFlags;

		if (lifeValue.independent) generateLifeValues();

		if (lifeOffsetValue.independent) generateLifeOffsetValues();

		// Life is in milliseconds; `currentLife` counts down from it in `updateParticle`.
		particle.currentLife = particle.life = life + (int)(lifeDiff * lifeValue.getScale(percent));

		if (velocityValue.active) {
			particle.velocity = velocityValue.newLowValue();
			particle.velocityDiff = velocityValue.newHighValue();
			if (!velocityValue.isRelative()) particle.velocityDiff -= particle.velocity;
		}

		// The angle is sampled even when inactive. Without an angle timeline it is fixed now, and
		// its cosine and sine are cached for `updateParticle`. `angle` stays 0 otherwise.
		particle.angle = angleValue.newLowValue();
		particle.angleDiff = angleValue.newHighValue();
		if (!angleValue.isRelative()) particle.angleDiff -= particle.angle;
		float angle = 0;
		if ((updateFlags & UPDATE_ANGLE) == 0) {
			angle = particle.angle + particle.angleDiff * angleValue.getScale(0);
			particle.angle = angle;
			particle.angleCos = MathUtils.cosDeg(angle);
			particle.angleSin = MathUtils.sinDeg(angle);
		}

		float spriteWidth = sprite.getWidth();
		float spriteHeight = sprite.getHeight();

		// The scale values are sizes in pixels, divided by the sprite size to give Sprite scale
		// factors. For example, 32 on a 16-pixel-wide sprite gives 2.
		particle.xScale = xScaleValue.newLowValue() / spriteWidth;
		particle.xScaleDiff = xScaleValue.newHighValue() / spriteWidth;
		if (!xScaleValue.isRelative()) particle.xScaleDiff -= particle.xScale;

		if (yScaleValue.active) {
			particle.yScale = yScaleValue.newLowValue() / spriteHeight;
			particle.yScaleDiff = yScaleValue.newHighValue() / spriteHeight;
			if (!yScaleValue.isRelative()) particle.yScaleDiff -= particle.yScale;
		} else {
			// Without its own y scale, the particle scales uniformly from the x values.
			particle.yScale = particle.xScale;
			particle.yScaleDiff = particle.xScaleDiff;
		}
		applyScale(particle, 0);

		if (rotationValue.active) {
			particle.rotation = rotationValue.newLowValue();
			particle.rotationDiff = rotationValue.newHighValue();
			if (!rotationValue.isRelative()) particle.rotationDiff -= particle.rotation;
			// Aligned particles add their travel angle, which is 0 here when the angle has a
			// timeline.
			float rotation = particle.rotation + particle.rotationDiff * rotationValue.getScale(0);
			if (aligned) rotation += angle;
			particle.setRotation(rotation);
		}

		if (windValue.active) {
			particle.wind = windValue.newLowValue();
			particle.windDiff = windValue.newHighValue();
			if (!windValue.isRelative()) particle.windDiff -= particle.wind;
		}

		if (gravityValue.active) {
			particle.gravity = gravityValue.newLowValue();
			particle.gravityDiff = gravityValue.newHighValue();
			if (!gravityValue.isRelative()) particle.gravityDiff -= particle.gravity;
		}

		float[] color = particle.tint;
		// The tint array is allocated once per Particle and refilled on each emit. The copy is
		// needed because `getColor` returns a shared buffer that later calls overwrite.
		if (color == null) particle.tint = color = new float[3];
		float[] temp = tintValue.getColor(0);
		color[0] = temp[0];
		color[1] = temp[1];
		color[2] = temp[2];

		particle.transparency = transparencyValue.newLowValue();
		// Transparency always spans from low to high; its relative flag is not consulted here.
		particle.transparencyDiff = transparencyValue.newHighValue() - particle.transparency;

		// Spawn.
		float x = this.x;
		if (xOffsetValue.active) x += xOffsetValue.newLowValue();
		float y = this.y;
		if (yOffsetValue.active) y += yOffsetValue.newLowValue();
		// A point spawn leaves x and y at the emitter position plus offsets.
		switch (spawnShapeValue.shape) {
		case square: {
			float width = spawnWidth + (spawnWidthDiff * spawnWidthValue.getScale(percent));
			float height = spawnHeight + (spawnHeightDiff * spawnHeightValue.getScale(percent));
			// Picks a point uniformly within a width × height box centered on the spawn point.
			x += MathUtils.random(width) - width * 0.5f;
			y += MathUtils.random(height) - height * 0.5f;
			break;
		}
		case ellipse: {
			float width = spawnWidth + (spawnWidthDiff * spawnWidthValue.getScale(percent));
			float height = spawnHeight + (spawnHeightDiff * spawnHeightValue.getScale(percent));
			float radiusX = width * 0.5f;
			float radiusY = height * 0.5f;
			// A flat ellipse spawns at the center.
			if (radiusX == 0 || radiusY == 0) break;
			// Points are chosen on a circle of radius `radiusX`, and y is divided by this ratio to
			// squash it into the ellipse. For width 100 and height 50, `scaleY` is 2, so a y of 40
			// becomes 20.
			float scaleY = radiusX / (float)radiusY;
			if (spawnShapeValue.edges) {
				float spawnAngle;
				// Top takes angles from 0 down to −179 degrees, bottom from 0 up to 179, and both
				// takes the full circle.
				switch (spawnShapeValue.side) {
				case top:
					spawnAngle = -MathUtils.random(179f);
					break;
				case bottom:
					spawnAngle = MathUtils.random(179f);
					break;
				default:
					spawnAngle = MathUtils.random(360f);
					break;
				}
				float cosDeg = MathUtils.cosDeg(spawnAngle);
				float sinDeg = MathUtils.sinDeg(spawnAngle);
				x += cosDeg * radiusX;
				y += sinDeg * radiusX / scaleY;
				// Without an angle timeline, a particle spawned on the edge travels along its
				// spawn angle, replacing the angle sampled above.
				if ((updateFlags & UPDATE_ANGLE) == 0) {
					particle.angle = spawnAngle;
					particle.angleCos = cosDeg;
					particle.angleSin = sinDeg;
				}
			} else {
				// Draws points in the bounding square until one falls inside the circle, which
				// happens about π/4 of the time on average.
				float radius2 = radiusX * radiusX;
				while (true) {
					float px = MathUtils.random(width) - radiusX;
					float py = MathUtils.random(width) - radiusX;
					if (px * px + py * py <= radius2) {
						x += px;
						y += py / scaleY;
						break;
					}
				}
			}
			break;
		}
		case line: {
			float width = spawnWidth + (spawnWidthDiff * spawnWidthValue.getScale(percent));
			float height = spawnHeight + (spawnHeightDiff * spawnHeightValue.getScale(percent));
			// Places the particle on the segment from the spawn point to (width, height), or on a
			// vertical segment when width is 0.
			if (width != 0) {
				float lineX = width * MathUtils.random();
				x += lineX;
				y += lineX * (height / (float)width);
			} else
				y += height * MathUtils.random();
			break;
		}
		default:
			break;
		}

		// Centers the unscaled sprite on the spawn point. The scale set earlier then acts around
		// the sprite's origin.
		particle.setBounds(x - spriteWidth * 0.5f, y - spriteHeight * 0.5f, spriteWidth, spriteHeight);

		// Ages the new particle ahead of time. It is capped at `currentLife − 1` so
		// `updateParticle` cannot end it: with a life of 500 and an offset of 800, it advances 499
		// ms and leaves 1 ms.
		int offsetTime = (int)(lifeOffset + lifeOffsetDiff * lifeOffsetValue.getScale(percent));
		if (offsetTime > 0) {
			if (offsetTime >= particle.currentLife) offsetTime = particle.currentLife - 1;
			updateParticle(particle, offsetTime / 1000f, offsetTime);
		}

		// Sway is reset before the initializer runs, so the initializer can set it for this
		// particle.
		particle.swayPeriod = 1;
		particle.swayOffset = 0;
		emittedCount++;
		// Runs last, so it sees and can override every value set above, including the position and
		// any aging from the life offset.
		if (initializer != null) initializer.initialize(particle, index);
	}

	/** Sets the particle's drawn size from its scale value at percent, times the emitter's size factors. */
	private void applyScale(Particle particle, float percent) {
		// The emitter's size factors multiply the timeline-scaled size, so a zoom change resizes
		// live particles on their next update.
		float factor = scale * particleScale;
		float xScale = particle.xScale + particle.xScaleDiff * xScaleValue.getScale(percent);
		float yScale = yScaleValue.active ? particle.yScale + particle.yScaleDiff * yScaleValue.getScale(percent) : xScale;
		particle.setScale(xScale * factor, yScale * factor);
	}

	/**
	 * Returns false once the particle's life runs out, and the caller frees the slot. Motion uses
	 * `delta` in seconds, while aging uses the whole milliseconds `update` processed.
	 */
	private boolean updateParticle(Particle particle, float delta, int deltaMillis) {
		int life = particle.currentLife - deltaMillis;
		if (life <= 0) return false;
		particle.currentLife = life;

		// The fraction of the particle's life already used: a life of 1000 with 250 left gives
		// 0.75.
		float percent = 1 - particle.currentLife / (float)particle.life;
		int updateFlags = this.updateFlags;

		// The emitter's size factors can change at any time (particleScale follows the zoom).
		if ((updateFlags & UPDATE_SCALE) != 0 || scale * particleScale != 1 || lastFactor != 1) applyScale(particle, percent);

		if ((updateFlags & UPDATE_VELOCITY) != 0) {
			// Velocity is in pixels per second, so multiplying by `delta` gives this step's
			// distance.
			float velocity = (particle.velocity + particle.velocityDiff * velocityValue.getScale(percent)) * delta;

			float velocityX, velocityY;
			if ((updateFlags & UPDATE_ANGLE) != 0) {
				float angle = particle.angle + particle.angleDiff * angleValue.getScale(percent);
				velocityX = velocity * MathUtils.cosDeg(angle);
				velocityY = velocity * MathUtils.sinDeg(angle);
				if ((updateFlags & UPDATE_ROTATION) != 0) {
					float rotation = particle.rotation + particle.rotationDiff * rotationValue.getScale(percent);
					if (aligned) rotation += angle;
					particle.setRotation(rotation);
				}
			} else {
				velocityX = velocity * particle.angleCos;
				velocityY = velocity * particle.angleSin;
				// Without an angle timeline, rotation still needs updating when aligned, since the
				// stored rotation must have the fixed travel angle added.
				if (aligned || (updateFlags & UPDATE_ROTATION) != 0) {
					float rotation = particle.rotation + particle.rotationDiff * rotationValue.getScale(percent);
					if (aligned) rotation += particle.angle;
					particle.setRotation(rotation);
				}
			}

			// Wind pushes only along x and gravity only along y; both are added as displacement
			// for this step.
			if ((updateFlags & UPDATE_WIND) != 0)
				velocityX += (particle.wind + particle.windDiff * windValue.getScale(percent)) * delta;

			if ((updateFlags & UPDATE_GRAVITY) != 0)
				velocityY += (particle.gravity + particle.gravityDiff * gravityValue.getScale(percent)) * delta;

			particle.translate(velocityX, velocityY);
		} else {
			// Without velocity, only the rotation timeline is applied; alignment has no effect.
			if ((updateFlags & UPDATE_ROTATION) != 0)
				particle.setRotation(particle.rotation + particle.rotationDiff * rotationValue.getScale(percent));
		}

		float[] color;
		if ((updateFlags & UPDATE_TINT) != 0)
			color = tintValue.getColor(percent);
		else
			color = particle.tint;

		if (premultipliedAlpha) {
			// With premultiplied alpha the color is scaled by alpha. Additive particles get alpha
			// 0, which under the ONE, ONE_MINUS_SRC_ALPHA blend `draw` sets adds their color to
			// what is behind.
			float alphaMultiplier = additive ? 0 : 1;
			float a = particle.transparency + particle.transparencyDiff * transparencyValue.getScale(percent);
			particle.setColor(color[0] * a, color[1] * a, color[2] * a, a * alphaMultiplier);
		} else {
			particle.setColor(color[0], color[1], color[2],
				particle.transparency + particle.transparencyDiff * transparencyValue.getScale(percent));
		}

		if ((updateFlags & UPDATE_SPRITE) != 0) {
			// The frame follows the life fraction. With 4 sprites, a fraction of 0.6 gives frame
			// 2.
			int frame = Math.min((int)(percent * sprites.size), sprites.size - 1);
			if (particle.frame != frame) {
				Sprite sprite = sprites.get(frame);
				float prevSpriteWidth = particle.getWidth();
				float prevSpriteHeight = particle.getHeight();
				particle.setRegion(sprite);
				particle.setSize(sprite.getWidth(), sprite.getHeight());
				particle.setOrigin(sprite.getOriginX(), sprite.getOriginY());
				// Keeps the particle centered when frames differ in size. Going from 16 to 24
				// pixels wide shifts it by −4.
				particle.translate((prevSpriteWidth - sprite.getWidth()) * 0.5f, (prevSpriteHeight - sprite.getHeight()) * 0.5f);
				particle.frame = frame;
			}
		}

		return true;
	}

	private void generateLifeValues() {
		life = (int)lifeValue.newLowValue();
		lifeDiff = (int)lifeValue.newHighValue();
		if (!lifeValue.isRelative()) lifeDiff -= life;
	}

	/**
	 * An inactive offset gives a low of 0, but its high is still sampled.
	 */
	private void generateLifeOffsetValues() {
		lifeOffset = lifeOffsetValue.active ? (int)lifeOffsetValue.newLowValue() : 0;
		lifeOffsetDiff = (int)lifeOffsetValue.newHighValue();
		if (!lifeOffsetValue.isRelative()) lifeOffsetDiff -= lifeOffset;
	}

	/**
	 * When attached, live particles move with the emitter. Moving from (10,10) to (15,8) shifts
	 * each of them by (5,−2).
	 */
	public void setPosition(float x, float y) {
		if (attached) {
			float xAmount = x - this.x;
			float yAmount = y - this.y;
			boolean[] active = this.active;
			for (int i = 0, n = active.length; i < n; i++)
				if (active[i]) particles[i].translate(xAmount, yAmount);
		}
		this.x = x;
		this.y = y;
	}

	/**
	 * Existing particles switch to the new sprites in place, and animated ones jump to the frame
	 * for their life fraction. With an empty array, the sprites are stored but particles are left
	 * as they are.
	 */
	public void setSprites(Array<Sprite> sprites) {
		this.sprites = sprites;
		if (sprites.size == 0) return;
		for (int i = 0, n = particles.length; i < n; i++) {
			Particle particle = particles[i];
			// The loop stops at the first slot with no Particle; later slots are not visited.
			if (particle == null) break;
			Sprite sprite = null;
			switch (spriteMode) {
			case single:
				sprite = sprites.first();
				break;
			case random:
				sprite = sprites.random();
				break;
			case animated:
				float percent = 1 - particle.currentLife / (float)particle.life;
				particle.frame = Math.min((int)(percent * sprites.size), sprites.size - 1);
				sprite = sprites.get(particle.frame);
				break;
			}
			particle.setRegion(sprite);
			particle.setOrigin(sprite.getOriginX(), sprite.getOriginY());
		}
	}

	public void setSpriteMode(SpriteMode spriteMode) {
		this.spriteMode = spriteMode;
	}

	/** Allocates max particles to avoid allocating while the emitter is running. */
	public void preAllocateParticles() {
		// Creates a Particle for each empty slot so that emitting later allocates none.
		if (sprites.isEmpty())
			throw new IllegalStateException("ParticleEmitter.setSprites() must have been called before preAllocateParticles()");
		for (int index = 0; index < particles.length; index++) {
			Particle particle = particles[index];
			if (particle == null) {
				particles[index] = particle = newParticle(sprites.first());
				particle.flip(flipX, flipY);
			}
		}
	}

	/** Ignores the {@link #setContinuous(boolean) continuous} setting until the emitter is started again. This allows the emitter
	 * to stop smoothly. */
	public void allowCompletion() {
		allowCompletion = true;
		durationTimer = duration;
	}

	public Array<Sprite> getSprites() {
		return sprites;
	}

	public SpriteMode getSpriteMode() {
		return spriteMode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ScaledNumericValue getLife() {
		return lifeValue;
	}

	public ScaledNumericValue getVelocity() {
		return velocityValue;
	}

	public ScaledNumericValue getEmission() {
		return emissionValue;
	}

	public ScaledNumericValue getTransparency() {
		return transparencyValue;
	}

	public RangedNumericValue getDuration() {
		return durationValue;
	}

	public RangedNumericValue getDelay() {
		return delayValue;
	}

	public RangedNumericValue getXOffsetValue() {
		return xOffsetValue;
	}

	public RangedNumericValue getYOffsetValue() {
		return yOffsetValue;
	}

	public boolean isAttached() {
		return attached;
	}

	public void setAttached(boolean attached) {
		this.attached = attached;
	}

	public boolean isContinuous() {
		return continuous;
	}

	public void setContinuous(boolean continuous) {
		this.continuous = continuous;
	}

	public boolean isAdditive() {
		return additive;
	}

	public void setAdditive(boolean additive) {
		this.additive = additive;
	}

	/** @return Whether this ParticleEmitter automatically returns the {@link Batch Batch}'s blend function to the alpha-blending
	 *         default (GL_ONE, GL_ONE_MINUS_SRC_ALPHA) when done drawing. */
	public boolean cleansUpBlendFunction() {
		return cleansUpBlendFunction;
	}

	public void setCleansUpBlendFunction(boolean cleansUpBlendFunction) {
		this.cleansUpBlendFunction = cleansUpBlendFunction;
	}

	public boolean isPremultipliedAlpha() {
		return premultipliedAlpha;
	}

	public void setPremultipliedAlpha(boolean premultipliedAlpha) {
		this.premultipliedAlpha = premultipliedAlpha;
	}

	public void setMinParticleCount(int minParticleCount) {
		this.minParticleCount = minParticleCount;
	}

	public int getMaxParticleCount() {
		return maxParticleCount;
	}

	/**
	 * Complete means no restart is pending, the delay has passed, the cycle has ended and no
	 * particle is alive.
	 */
	public boolean isComplete() {
		if (continuous && !allowCompletion) return false;
		if (delayTimer < delay) return false;
		return durationTimer >= duration && activeCount == 0;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getActiveCount() {
		return activeCount;
	}

	public Array<String> getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(Array<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	/**
	 * Stores the flip for Particles created later and flips those that already exist.
	 */
	public void setFlip(boolean flipX, boolean flipY) {
		this.flipX = flipX;
		this.flipY = flipY;
		if (particles == null) return;
		for (int i = 0, n = particles.length; i < n; i++) {
			Particle particle = particles[i];
			if (particle != null) particle.flip(flipX, flipY);
		}
	}

	/**
	 * Takes effect on live particles at their next update, through `applyScale`.
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	protected RangedNumericValue[] getXSizeValues() {
		if (xSizeValues == null) {
			xSizeValues = new RangedNumericValue[3];
			xSizeValues[0] = xScaleValue;
			xSizeValues[1] = spawnWidthValue;
			xSizeValues[2] = xOffsetValue;
		}
		return xSizeValues;
	}

	protected RangedNumericValue[] getYSizeValues() {
		if (ySizeValues == null) {
			ySizeValues = new RangedNumericValue[3];
			ySizeValues[0] = yScaleValue;
			ySizeValues[1] = spawnHeightValue;
			ySizeValues[2] = yOffsetValue;
		}
		return ySizeValues;
	}

	protected RangedNumericValue[] getMotionValues() {
		if (motionValues == null) {
			motionValues = new RangedNumericValue[3];
			motionValues[0] = velocityValue;
			motionValues[1] = windValue;
			motionValues[2] = gravityValue;
		}
		return motionValues;
	}

	/** Permanently scales the size of the emitter by scaling all its ranged values related to size. */
	public void scaleSize(float scaleX, float scaleY) {
		if (scaleX == 1f && scaleY == 1f) return;
		for (RangedNumericValue value : getXSizeValues())
			value.scale(scaleX);
		for (RangedNumericValue value : getYSizeValues())
			value.scale(scaleY);
	}

	/** Permanently scales the speed of the emitter by scaling all its ranged values related to motion. */
	public void scaleMotion(float scale) {
		if (scale == 1f) return;
		for (RangedNumericValue value : getMotionValues())
			value.scale(scale);
	}

	/**
	 * Reads a fixed line order. Each bare `readLine` skips the heading line before a value, and
	 * each value reads its own "label: value" lines.
	 */
	public void load(BufferedReader reader) throws IOException {
		try {
			name = readString(reader, "name");
			reader.readLine();
			delayValue.load(reader);
			reader.readLine();
			durationValue.load(reader);
			reader.readLine();
			setMinParticleCount(readInt(reader, "minParticleCount"));
			setMaxParticleCount(readInt(reader, "maxParticleCount"));
			reader.readLine();
			emissionValue.load(reader);
			reader.readLine();
			lifeValue.load(reader);
			reader.readLine();
			lifeOffsetValue.load(reader);
			reader.readLine();
			xOffsetValue.load(reader);
			reader.readLine();
			yOffsetValue.load(reader);
			reader.readLine();
			spawnShapeValue.load(reader);
			reader.readLine();
			spawnWidthValue.load(reader);
			reader.readLine();
			spawnHeightValue.load(reader);
			String line = reader.readLine();
			// This heading marks a file with one scale value; y then follows x. Any other heading
			// means x and y scale values follow one after another.
			if (line.trim().equals("- Scale -")) {
				xScaleValue.load(reader);
				yScaleValue.setActive(false);
			} else {
				xScaleValue.load(reader);
				reader.readLine();
				yScaleValue.load(reader);
			}
			reader.readLine();
			velocityValue.load(reader);
			reader.readLine();
			angleValue.load(reader);
			reader.readLine();
			rotationValue.load(reader);
			reader.readLine();
			windValue.load(reader);
			reader.readLine();
			gravityValue.load(reader);
			reader.readLine();
			tintValue.load(reader);
			reader.readLine();
			transparencyValue.load(reader);
			reader.readLine();
			attached = readBoolean(reader, "attached");
			continuous = readBoolean(reader, "continuous");
			aligned = readBoolean(reader, "aligned");
			additive = readBoolean(reader, "additive");
			behind = readBoolean(reader, "behind");

			// Backwards compatibility
			line = reader.readLine();
			if (line.startsWith("premultipliedAlpha")) {
				premultipliedAlpha = readBoolean(line);
				line = reader.readLine();
			}
			if (line.startsWith("spriteMode")) {
				spriteMode = SpriteMode.valueOf(readString(line));
				line = reader.readLine();
			}

			Array<String> imagePaths = new Array<String>();
			while ((line = reader.readLine()) != null && !line.isEmpty()) {
				imagePaths.add(line);
			}
			setImagePaths(imagePaths);
		} catch (RuntimeException ex) {
			// Once the name is known, errors are wrapped with it so the failing emitter can be
			// identified.
			if (name == null) throw ex;
			throw new RuntimeException("Error parsing emitter: " + name, ex);
		}
	}

	/**
	 * Returns the trimmed text after the first colon, so "count: 5" gives "5". A line without a
	 * colon comes back whole and trimmed.
	 */
	static String readString(String line) throws IOException {
		return line.substring(line.indexOf(":") + 1).trim();
	}

	static String readString(BufferedReader reader, String name) throws IOException {
		String line = reader.readLine();
		// Running out of input is reported with the label of the value that was expected.
		if (line == null) throw new IOException("Missing value: " + name);
		return readString(line);
	}

	static boolean readBoolean(String line) throws IOException {
		// Any text other than "true", ignoring case, reads as false.
		return Boolean.parseBoolean(readString(line));
	}

	static boolean readBoolean(BufferedReader reader, String name) throws IOException {
		return Boolean.parseBoolean(readString(reader, name));
	}

	static int readInt(BufferedReader reader, String name) throws IOException {
		return Integer.parseInt(readString(reader, name));
	}

	static float readFloat(BufferedReader reader, String name) throws IOException {
		return Float.parseFloat(readString(reader, name));
	}

	/** Sets up each particle as it is emitted (speed, sway, transparency). */
	public interface ParticleInitializer {
		void initialize(Particle particle, int index);
	}

	/**
	 * Holds the per-particle samples that `updateParticle` interpolates. Life is counted in
	 * milliseconds, each `...Diff` is a span multiplied by a timeline scale, and `tint` holds r, g
	 * and b.
	 */
	public static class Particle extends Sprite {
		public int life, currentLife;
		public float xScale, xScaleDiff;
		public float yScale, yScaleDiff;
		public float rotation, rotationDiff;
		public float velocity, velocityDiff;
		public float angle, angleDiff;
		public float angleCos, angleSin;
		public float transparency, transparencyDiff;
		public float wind, windDiff;
		public float gravity, gravityDiff;
		public float[] tint;
		public int frame;
		/** The period in ms of a sideways sway, and the sway offset last applied (falling snow). */
		public float swayPeriod = 1, swayOffset;

		public Particle(Sprite sprite) {
			super(sprite);
		}
	}

	static public class ParticleValue {
		/**
		 * The emitter reads this field directly. After loading it is true whenever `alwaysActive`
		 * is set.
		 */
		boolean active;
		boolean alwaysActive;

		public void setAlwaysActive(boolean alwaysActive) {
			this.alwaysActive = alwaysActive;
		}

		public boolean isAlwaysActive() {
			return alwaysActive;
		}

		public boolean isActive() {
			return alwaysActive || active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public void load(BufferedReader reader) throws IOException {
			// Always-active values have no active line in the file.
			if (!alwaysActive)
				active = readBoolean(reader, "active");
			else
				active = true;
		}

		public void load(ParticleValue value) {
			active = value.active;
			alwaysActive = value.alwaysActive;
		}
	}

	static public class NumericValue extends ParticleValue {
		private float value;

		public float getValue() {
			return value;
		}

		public void setValue(float value) {
			this.value = value;
		}

		public void load(BufferedReader reader) throws IOException {
			super.load(reader);
			if (!active) return;
			value = readFloat(reader, "value");
		}

		public void load(NumericValue value) {
			super.load(value);
			this.value = value.value;
		}
	}

	static public class RangedNumericValue extends ParticleValue {
		private float lowMin, lowMax;

		/**
		 * Returns a uniform sample between `lowMin` and `lowMax`.
		 */
		public float newLowValue() {
			return lowMin + (lowMax - lowMin) * MathUtils.random();
		}

		public void setLow(float value) {
			lowMin = value;
			lowMax = value;
		}

		public void setLow(float min, float max) {
			lowMin = min;
			lowMax = max;
		}

		public void setLowRange(float min, float max) {
			setLow(min, max);
		}

		/** The (lower) value, as a single number. */
		public float getValue() {
			return lowMin;
		}

		public void setValue(float value) {
			setLow(value);
		}

		public float getLowMin() {
			return lowMin;
		}

		public void setLowMin(float lowMin) {
			this.lowMin = lowMin;
		}

		public float getLowMax() {
			return lowMax;
		}

		public void setLowMax(float lowMax) {
			this.lowMax = lowMax;
		}

		/** permanently scales the range by a scalar. */
		public void scale(float scale) {
			lowMin *= scale;
			lowMax *= scale;
		}

		/**
		 * Copies only the range. `load(RangedNumericValue)` also copies the active flags.
		 */
		public void set(RangedNumericValue value) {
			this.lowMin = value.lowMin;
			this.lowMax = value.lowMax;
		}

		public void load(BufferedReader reader) throws IOException {
			super.load(reader);
			if (!active) return;
			lowMin = readFloat(reader, "lowMin");
			lowMax = readFloat(reader, "lowMax");
		}

		public void load(RangedNumericValue value) {
			super.load(value);
			lowMax = value.lowMax;
			lowMin = value.lowMin;
		}
	}

	static public class ScaledNumericValue extends RangedNumericValue {
		private float[] scaling = {1};
		float[] timeline = {0};
		private float highMin, highMax;
		private boolean relative;

		public float newHighValue() {
			return highMin + (highMax - highMin) * MathUtils.random();
		}

		public void setHigh(float value) {
			highMin = value;
			highMax = value;
		}

		public void setHigh(float min, float max) {
			highMin = min;
			highMax = max;
		}

		public void setHighRange(float min, float max) {
			setHigh(min, max);
		}

		/** The upper end of the high range. */
		public float getHigh() {
			return highMax;
		}

		public float getHighMin() {
			return highMin;
		}

		public void setHighMin(float highMin) {
			this.highMin = highMin;
		}

		public float getHighMax() {
			return highMax;
		}

		public void setHighMax(float highMax) {
			this.highMax = highMax;
		}

		public void scale(float scale) {
			super.scale(scale);
			highMin *= scale;
			highMax *= scale;
		}

		/**
		 * Chooses the full copy when the source also has high values and timelines.
		 */
		public void set(RangedNumericValue value) {
			if (value instanceof ScaledNumericValue)
				set((ScaledNumericValue)value);
			else
				super.set(value);
		}

		public void set(ScaledNumericValue value) {
			super.set(value);
			this.highMin = value.highMin;
			this.highMax = value.highMax;
			// Copies into the existing arrays when the lengths match and allocates new ones
			// otherwise.
			if (scaling.length != value.scaling.length)
				scaling = java.util.Arrays.copyOf(value.scaling, value.scaling.length);
			else
				System.arraycopy(value.scaling, 0, scaling, 0, scaling.length);
			if (timeline.length != value.timeline.length)
				timeline = java.util.Arrays.copyOf(value.timeline, value.timeline.length);
			else
				System.arraycopy(value.timeline, 0, timeline, 0, timeline.length);
			this.relative = value.relative;
		}

		public float[] getScaling() {
			return scaling;
		}

		public void setScaling(float[] values) {
			this.scaling = values;
		}

		public float[] getTimeline() {
			return timeline;
		}

		public void setTimeline(float[] timeline) {
			this.timeline = timeline;
		}

		public boolean isRelative() {
			return relative;
		}

		public void setRelative(boolean relative) {
			this.relative = relative;
		}

		/**
		 * Interpolates linearly between timeline points, which are expected in ascending order.
		 * With timeline {0, 0.5, 1} and scaling {1, 0, 1}, a percent of 0.25 gives 1 + (0 −
		 * 1)·(0.25/0.5) = 0.5. Past the last point it returns the last scaling, and a one-point
		 * timeline always returns it.
		 */
		public float getScale(float percent) {
			int endIndex = -1;
			float[] timeline = this.timeline;
			int n = timeline.length;
			for (int i = 1; i < n; i++) {
				float t = timeline[i];
				if (t > percent) {
					endIndex = i;
					break;
				}
			}
			if (endIndex == -1) return scaling[n - 1];
			float[] scaling = this.scaling;
			int startIndex = endIndex - 1;
			float startValue = scaling[startIndex];
			float startTime = timeline[startIndex];
			return startValue + (scaling[endIndex] - startValue) * ((percent - startTime) / (timeline[endIndex] - startTime));
		}

		public void load(BufferedReader reader) throws IOException {
			super.load(reader);
			if (!active) return;
			highMin = readFloat(reader, "highMin");
			highMax = readFloat(reader, "highMax");
			relative = readBoolean(reader, "relative");
			// `getScale` indexes `scaling` by timeline position, so the file needs at least as
			// many scaling entries as timeline entries.
			scaling = new float[readInt(reader, "scalingCount")];
			for (int i = 0; i < scaling.length; i++)
				scaling[i] = readFloat(reader, "scaling" + i);
			timeline = new float[readInt(reader, "timelineCount")];
			for (int i = 0; i < timeline.length; i++)
				timeline[i] = readFloat(reader, "timeline" + i);
		}

		public void load(ScaledNumericValue value) {
			super.load(value);
			highMax = value.highMax;
			highMin = value.highMin;
			scaling = new float[value.scaling.length];
			System.arraycopy(value.scaling, 0, scaling, 0, scaling.length);
			timeline = new float[value.timeline.length];
			System.arraycopy(value.timeline, 0, timeline, 0, timeline.length);
			relative = value.relative;
		}
	}

	static public class IndependentScaledNumericValue extends ScaledNumericValue {
		/**
		 * When true, `setUpParticle` samples this value for each particle instead of `restart`
		 * sampling it once per cycle.
		 */
		boolean independent;

		public boolean isIndependent() {
			return independent;
		}

		public void setIndependent(boolean independent) {
			this.independent = independent;
		}

		public void load(BufferedReader reader) throws IOException {
			super.load(reader);
			// For backwards compatibility, independent property may not be defined
			if (reader.markSupported()) reader.mark(100);
			String line = reader.readLine();
			if (line == null) throw new IOException("Missing value: independent");
			if (line.contains("independent"))
				independent = Boolean.parseBoolean(readString(line));
			else if (reader.markSupported())
				reader.reset();
			else {
				// @see java.io.BufferedReader#markSupported may return false in some platforms (such as GWT),
				// in that case backwards commpatibility is not possible
				String errorMessage = "The loaded particle effect descriptor file uses an old invalid format. "
					+ "Please download the latest version of the Particle Editor tool and recreate the file by"
					+ " loading and saving it again.";
				throw new IOException(errorMessage);
			}
		}

		public void load(IndependentScaledNumericValue value) {
			super.load(value);
			independent = value.independent;
		}
	}

	static public class GradientColorValue extends ParticleValue {
		/**
		 * Shared by every instance. `getColor` returns it, so each call overwrites what the
		 * previous one returned.
		 */
		static private float[] temp = new float[4];

		private float[] colors = {1, 1, 1};
		float[] timeline = {0};

		public GradientColorValue() {
			alwaysActive = true;
		}

		public float[] getTimeline() {
			return timeline;
		}

		public void setTimeline(float[] timeline) {
			this.timeline = timeline;
		}

		/** @return the r, g and b values for every timeline position */
		public float[] getColors() {
			return colors;
		}

		/** @param colors the r, g and b values for every timeline position */
		public void setColors(float[] colors) {
			this.colors = colors;
		}

		/**
		 * `colors` holds r, g and b for each timeline point, and `startIndex` tracks the last
		 * point at or below percent. With timeline {0, 1}, colors {1,0,0, 0,0,1} and percent 0.25,
		 * the result is (0.75, 0, 0.25).
		 */
		public float[] getColor(float percent) {
			int startIndex = 0, endIndex = -1;
			float[] timeline = this.timeline;
			int n = timeline.length;
			for (int i = 1; i < n; i++) {
				float t = timeline[i];
				if (t > percent) {
					endIndex = i;
					break;
				}
				startIndex = i;
			}
			float startTime = timeline[startIndex];
			startIndex *= 3;
			float r1 = colors[startIndex];
			float g1 = colors[startIndex + 1];
			float b1 = colors[startIndex + 2];
			if (endIndex == -1) {
				temp[0] = r1;
				temp[1] = g1;
				temp[2] = b1;
				return temp;
			}
			float factor = (percent - startTime) / (timeline[endIndex] - startTime);
			endIndex *= 3;
			temp[0] = r1 + (colors[endIndex] - r1) * factor;
			temp[1] = g1 + (colors[endIndex + 1] - g1) * factor;
			temp[2] = b1 + (colors[endIndex + 2] - b1) * factor;
			return temp;
		}

		public void load(BufferedReader reader) throws IOException {
			super.load(reader);
			if (!active) return;
			// Colors are stored as three floats per timeline point, so this count should be three
			// times the timeline count.
			colors = new float[readInt(reader, "colorsCount")];
			for (int i = 0; i < colors.length; i++)
				colors[i] = readFloat(reader, "colors" + i);
			timeline = new float[readInt(reader, "timelineCount")];
			for (int i = 0; i < timeline.length; i++)
				timeline[i] = readFloat(reader, "timeline" + i);
		}

		public void load(GradientColorValue value) {
			super.load(value);
			colors = new float[value.colors.length];
			System.arraycopy(value.colors, 0, colors, 0, colors.length);
			timeline = new float[value.timeline.length];
			System.arraycopy(value.timeline, 0, timeline, 0, timeline.length);
		}
	}

	static public class SpawnShapeValue extends ParticleValue {
		SpawnShape shape = SpawnShape.point;
		boolean edges;
		SpawnEllipseSide side = SpawnEllipseSide.both;

		public SpawnShape getShape() {
			return shape;
		}

		public void setShape(SpawnShape shape) {
			this.shape = shape;
		}

		public boolean isEdges() {
			return edges;
		}

		public void setEdges(boolean edges) {
			this.edges = edges;
		}

		public SpawnEllipseSide getSide() {
			return side;
		}

		public void setSide(SpawnEllipseSide side) {
			this.side = side;
		}

		public void load(BufferedReader reader) throws IOException {
			super.load(reader);
			if (!active) return;
			// Edges and side are stored only for ellipses; other shapes keep their previous
			// settings.
			shape = SpawnShape.valueOf(readString(reader, "shape"));
			if (shape == SpawnShape.ellipse) {
				edges = readBoolean(reader, "edges");
				side = SpawnEllipseSide.valueOf(readString(reader, "side"));
			}
		}

		public void load(SpawnShapeValue value) {
			super.load(value);
			shape = value.shape;
			edges = value.edges;
			side = value.side;
		}
	}

	static public enum SpawnShape {
		/**
		 * Line, square and ellipse use the spawn width and height; a point uses only the position
		 * and offsets.
		 */
		point, line, square, ellipse
	}

	static public enum SpawnEllipseSide {
		both, top, bottom
	}

	static public enum SpriteMode {
		/**
		 * Single uses the first sprite, random picks one per particle, and animated steps through
		 * all sprites over each particle's life.
		 */
		single, random, animated
	}
}
