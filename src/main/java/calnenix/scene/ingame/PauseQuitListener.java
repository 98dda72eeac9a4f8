/*
 * Pause-menu handler that discards the menu and then asks the game to confirm resigning; it logs
 * no event.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PauseQuitListener implements InputHandler {

	final InGamePauseMenuScene scene;

	PauseQuitListener(final InGamePauseMenuScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(final PointerEvent event, final Sprite2 source) {
		scene.discard();
		scene.game.confirmResign();
	}

}
