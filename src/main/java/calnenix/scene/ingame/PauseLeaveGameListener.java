/*
 * Pause menu button that closes the menu and then leaves the game through the menu scene.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PauseLeaveGameListener implements InputHandler {

	/**
	 * The pause menu scene that both calls go through.
	 */
	final InGamePauseMenuScene scene;

	PauseLeaveGameListener(final InGamePauseMenuScene scene) {
		this.scene = scene;
	}

	/**
	 * The pause menu closes before the game is left.
	 */
	@Override
	public void onInput(final PointerEvent event, final Sprite2 source) {
		scene.discard();
		scene.leaveGame();
	}

}
