/*
 * Pointer handler that passes the scene's own game back into the scene's onGameFinished on any
 * input; the event and target are not used.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class CampaignResultReloadAction implements InputHandler {
	final CampaignResultScene scene;

	CampaignResultReloadAction(CampaignResultScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent e, Sprite2 target) {
		scene.onGameFinished(scene.game);
	}
}
