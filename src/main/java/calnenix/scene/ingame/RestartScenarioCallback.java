package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.net.command.ResetSeatCommand;
import calnenix.game.session.Game;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Confirm handler for the scenario restart dialog. It closes the dialog, logs the restart and
 * resets the logged player's seat. On success the chain continues in ScenarioSeatResetCallback.
 */
class RestartScenarioCallback implements InputHandler {
	
	final InGamePauseMenuScene menu;
	final ConfirmationDialogScene dialog;
	final Game game;
	
	RestartScenarioCallback(InGamePauseMenuScene menu, ConfirmationDialogScene dialog, Game game) {
		this.menu = menu;
		this.dialog = dialog;
		this.game = game;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sender) {
		dialog.discard();
		menu.logEventWithValue("RESTART", "scenario", game.id);
		ServerCommand cmd = new ResetSeatCommand(game.getLoggedPlayer());
		// Nothing follows if the seat reset fails.
		cmd.addListener(new ScenarioSeatResetCallback(this));
		cmd.showOrSend();
	}

}
