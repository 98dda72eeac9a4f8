/*
 * Confirm handler for the peace-offer answer dialog: it logs ACCEPT_PEACE, closes the dialog, then
 * has the pause menu send an accepting answer and clear the offer state.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class AcceptPeaceCallback implements InputHandler {
	
	final InGamePauseMenuScene menu;
	final ConfirmationDialogScene dialog;

	AcceptPeaceCallback(InGamePauseMenuScene menu, ConfirmationDialogScene dialog) {
		this.menu = menu;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sender) {
		menu.logEvent("ACCEPT_PEACE");
		dialog.discard();
		menu.sendPeaceResponse(true);
	}

}
