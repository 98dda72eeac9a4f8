/*
 * Confirm handler that discards the dialog first and then calls restart on the result scene, so
 * the dialog is closed before the restart begins.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmRestartAction implements InputHandler {
	final CampaignResultScene scene;
	final ConfirmationDialogScene dialog;

	ConfirmRestartAction(CampaignResultScene scene, ConfirmationDialogScene dialog) {
		this.scene = scene;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent e, Sprite2 target) {
		dialog.discard();
		scene.restart();
	}
}
