/*
 * Input handler for the consent dialog's negative button. It closes the dialog, then records
 * DENIED through ConsentManager.applyStatus, which saves the refusal to settings.
 */
package calnenix;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.MoreButtonsDialogScene;

class DeniedCallback implements InputHandler {

	final ConsentManager consentManager;
	final MoreButtonsDialogScene dialog;

	DeniedCallback(ConsentManager consentManager, MoreButtonsDialogScene dialog) {
		this.consentManager = consentManager;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sprite) {
		dialog.discard();
		ConsentManager.applyStatus(ConsentManager.ConsentStatus.DENIED);
	}
}
