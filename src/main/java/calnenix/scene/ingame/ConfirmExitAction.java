/*
 * Confirm handler that discards both the result scene and the dialog before calling
 * confirmRestart, so neither is still open when confirmRestart runs.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmExitAction implements InputHandler {
	final CampaignResultScene scene;
	final ConfirmationDialogScene dialog;

	ConfirmExitAction(CampaignResultScene scene, ConfirmationDialogScene dialog) {
		this.scene = scene;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent e, Sprite2 target) {
		scene.discard();
		dialog.discard();
		scene.confirmRestart();
	}
}
