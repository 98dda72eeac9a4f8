/*
 * Command listener that doubles the scene's retry multiplier after each failed command and resets
 * it to 1 on success, and doubles the speed factor while turns are blocked.
 */
package calnenix.scene.ingame;

import calnenix.command.CommandListener;

class RefreshBackoffListener implements CommandListener {
	final InGameScene	scene;

	RefreshBackoffListener(InGameScene scene) {
		this.scene = scene;
	}

	@Override
	public void onComplete(boolean success) {
		// Consecutive failures give 1, 2, 4, 8; after 31 failures the shift reaches the sign bit
		// and one more leaves 0.
		scene.multiplier = success ? 1 : (scene.multiplier << 1);
		// Resets to 1 whenever the turn is not blocked.
		scene.speedFactor = scene.isTurnBlocked() ? (scene.speedFactor << 1) : 1;
		if (scene.multiplier == 1) {
			int i = scene.speedFactor;
		}
	}
}
