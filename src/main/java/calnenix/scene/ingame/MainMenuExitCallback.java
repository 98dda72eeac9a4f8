/*
 * Confirm handler for the leave-game dialog: it logs MAIN_MENU for local games or MAIN_LOBBY
 * otherwise, closes the dialog, then has the pause menu save and close the game.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class MainMenuExitCallback implements InputHandler {
	
	final InGamePauseMenuScene menu;
	final ConfirmationDialogScene dialog;

	MainMenuExitCallback(InGamePauseMenuScene menu, ConfirmationDialogScene dialog) {
		this.menu = menu;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sender) {
		menu.logEvent(menu.game.playMode.isLocal() ? "MAIN_MENU" : "MAIN_LOBBY");
		dialog.discard();
		menu.closeGame();
	}

}
