/*
 * Pointer handler that, on any input, disables the game's action controller through the popup's
 * game.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Callback for the action popup.
 **/
class CloseDialogAction implements InputHandler {
	final UnitActionPopup popup;

	CloseDialogAction(UnitActionPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onInput(PointerEvent e, Sprite2 target) {
		popup.game.actionController.setEnabled(false);
	}
}
