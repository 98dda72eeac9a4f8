/*
 * War-report continue handler that discards the report scene before calling the game's
 * confirmSkipOrKick.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class WarReportContinueListener implements InputHandler {

	final InGameWarReportScene scene;

	WarReportContinueListener(InGameWarReportScene scene) {
		this.scene = scene;
	}

	public void onInput(final PointerEvent event, final Sprite2 source) {
		scene.discard();
		scene.game.confirmSkipOrKick();
	}
}
