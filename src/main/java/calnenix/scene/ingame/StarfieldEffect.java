/*
 * Runs a full-screen starfield particle effect for a game, loaded from fx/fx_stars.txt and sized
 * to the scene. load builds the effect only while the game is suspended, and rebuilds it only when
 * the scene size has changed. update marks the screen as modified while any particle is active,
 * and draw renders the particles clipped to the scene. draw and update do nothing until load has
 * created the effect.
 */
package calnenix.scene.ingame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import effects.particles.core.ParticleEffect;
import effects.particles.core.ParticleEmitter;
import com.badlogic.gdx.utils.Array;

import app.CanvasGraphics;
import app.GameCanvas;
import app.anim.Size;
import app.scene.SceneManager;
import calnenix.game.session.Game;

public class StarfieldEffect {

	private Size starfieldSize;
	
	private ParticleEffect emitterGroup;

	private final Game game;

	public StarfieldEffect(Game owner) {
		super();

		this.game = owner;
	}

	public void dispose() {
		if (this.emitterGroup != null) {
			this.emitterGroup.dispose();
		}
	}

	public void draw(CanvasGraphics g) {
		if (this.emitterGroup == null) {
			return;
		}

		g.setClip(0f, 0f, SceneManager.getWidth(), SceneManager.getHeight());
		g.beginTextureMode();
		
		this.emitterGroup.draw(g.textures, Gdx.graphics.getDeltaTime());
	}

	public void load() {
		// While the game is not suspended nothing is loaded, so draw and update stay no-ops.
		if (!this.game.suspended) {
			return;
		}
		
		// An effect already built for the current scene size is kept; a resize falls through and
		// rebuilds it.
		if (this.starfieldSize != null) {
			if (this.starfieldSize.width == SceneManager.getWidth()
					&& this.starfieldSize.height == SceneManager.getHeight()) {
				return;
			}
		}

		// releases old animation resources
		if (this.emitterGroup != null) {
			this.emitterGroup.dispose();		
		}
		
		// setup the particle emitter group
		this.emitterGroup = new ParticleEffect();
        this.starfieldSize = new Size( SceneManager.getWidth(), SceneManager.getHeight() );
		final FileHandle wd = Gdx.files.internal("fx");
		this.emitterGroup.load( wd.child("fx_stars.txt"), wd );

		Array<ParticleEmitter> emList = emitterGroup.getEmitters();

		for (int i = 0, len = emList.size; i < len; i++) {
			ParticleEmitter e = emList.get(i);
			// A maximal duration timer keeps each emitter running indefinitely.
			e.durationTimer = Float.MAX_VALUE;

			e.xOffsetValue.setActive(true);
			// Offsets spread new particles over the whole starfield, from 0 to its width and from
			// 0 to its height.
			e.xOffsetValue.setLow(0, this.starfieldSize.width );
			e.yOffsetValue.setActive(true);
			e.yOffsetValue.setLow(0, this.starfieldSize.height );

			e.initializer = new SceneSnowFlakeInitializer( this );
		}

		emitterGroup.start();
		emitterGroup.setPosition(0, 0);
	}

	public void update() {
		if (this.emitterGroup == null) {
			return;
		}
		Array<ParticleEmitter> emitters = this.emitterGroup.getEmitters();
		for (int i = 0, len = emitters.size; i < len; i++) {
			ParticleEmitter e = emitters.get(i);
			// One active particle is enough to request a redraw, so the inner loop stops at the
			// first one found.
			boolean[] flags = e.active;
						
			for (int j = 0, len2 = flags.length; j < len2; j++) {
				if ( flags[j] ) {
					GameCanvas.setScreenModified( true );
					break;
				}
			}
		}
	}

}
