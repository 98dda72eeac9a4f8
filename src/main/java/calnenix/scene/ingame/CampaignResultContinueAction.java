/*
 * Pointer handler that, on any input, asks the campaign result scene to show its quit
 * confirmation; the event and target are not used.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class CampaignResultContinueAction implements InputHandler {
	final CampaignResultScene scene;

	CampaignResultContinueAction(CampaignResultScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent e, Sprite2 target) {
		scene.showQuitConfirmation();
	}
}
