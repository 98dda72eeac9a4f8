/*
 * Replay input handler that moves past the own turn: while game.isOwnTurn() holds and the game is
 * not finished, it calls pauseAndExit and advances one frame, then resumes playback.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EndTurnListener implements InputHandler {
	final ReplayControlPanel panel;

	EndTurnListener(final ReplayControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onInput(final PointerEvent event, final Sprite2 sprite) {
		if (this.panel.game.isOwnTurn()) {
			do {
				this.panel.game.playback.pauseAndExit();
				this.panel.game.updateFrame();
			} while (!panel.game.isFinished() && this.panel.game.isOwnTurn());
		} else {
			this.panel.game.playback.pauseAndExit();
		}
		this.panel.game.playback.resume();
	}
}
