/*
 * Confirm handler for the restart-game dialog: it closes the dialog, logs a RESTART event tagged
 * by the kind of game, then calls saveAndOpenMenu on the game.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class RestartGameCallback implements InputHandler {
	
	final InGamePauseMenuScene menu;
	final ConfirmationDialogScene dialog;

	RestartGameCallback(InGamePauseMenuScene menu, ConfirmationDialogScene dialog) {
		this.menu = menu;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sender) {
		dialog.discard();
		// Tutorials report the mission index. Hotseat and all other games report the current
		// round, tagged vsBot or vsFriend.
		if (menu.game.isTutorial()) {
			menu.logEventWithValue("RESTART", "mission", menu.game.missionState.index);
		} else if (menu.game.isHotseat()) {
			menu.logEventWithValue("RESTART", "vsBot", menu.game.round);
		} else {
			menu.logEventWithValue("RESTART", "vsFriend", menu.game.round);
		}
		menu.game.saveAndOpenMenu();
	}

}
