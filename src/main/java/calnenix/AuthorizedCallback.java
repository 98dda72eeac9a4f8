/*
 * Input handler for the consent dialog's positive button. It closes the dialog, then records
 * AUTHORIZED through ConsentManager.applyStatus, which saves the choice to settings.
 */
package calnenix;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.MoreButtonsDialogScene;

class AuthorizedCallback implements InputHandler {

	final ConsentManager consentManager;
	final MoreButtonsDialogScene dialog;

	AuthorizedCallback(ConsentManager consentManager, MoreButtonsDialogScene dialog) {
		this.consentManager = consentManager;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sprite) {
		dialog.discard();
		ConsentManager.applyStatus(ConsentManager.ConsentStatus.AUTHORIZED);
	}
}
