/*
 * Cancel handler for the peace-offer answer dialog: it closes the dialog and has the pause menu
 * send a declining answer. Unlike the accept handler, it logs no event.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class DeclinePeaceCallback implements InputHandler {
	
	final InGamePauseMenuScene menu;
	final ConfirmationDialogScene dialog;

	DeclinePeaceCallback(InGamePauseMenuScene menu, ConfirmationDialogScene dialog) {
		this.menu = menu;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sender) {
		dialog.discard();
		menu.sendPeaceResponse(false);
	}

}
