/*
 * Particle initializer held by a StarfieldEffect that sets each flake's fall speed from its scaled
 * width, a random sway period of 4000 to 7999 and a transparency of 0.15 to 0.29.
 */
package calnenix.scene.ingame;

import java.util.Random;

import effects.particles.core.ParticleEmitter.Particle;
import effects.particles.core.ParticleEmitter.ParticleInitializer;

class SceneSnowFlakeInitializer implements ParticleInitializer {

	final StarfieldEffect starfieldEffect;

	SceneSnowFlakeInitializer(StarfieldEffect starfieldEffect) {
		this.starfieldEffect = starfieldEffect;
	}

	@Override
	public void initialize(Particle particle, int index) {
		Random r = new Random();
		float scale = particle.getWidth() * particle.getScaleX();
		particle.velocityDiff = 0;
		// Bigger flakes fall faster: a scaled width of 8 gives 10 + 16 = 26.
		particle.velocity = 10 + (2 * scale);
		particle.swayPeriod = 4000 + r.nextInt(4000);
		particle.swayOffset = 0;
		particle.transparency = 0.15f + (r.nextInt(15) / 100f);
	}
}
