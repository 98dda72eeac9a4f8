package calnenix.scene.ingame;

import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.net.command.OpenChatCommand;
import calnenix.game.session.Game;

/**
 * Second step of the scenario restart chain, run when ResetSeatCommand completes.
 */
class OfferPeaceAcceptCallback implements CommandListener {
	
	final RestartScenarioCallback pauseMenu;
	
	OfferPeaceAcceptCallback(RestartScenarioCallback scenario) {
		this.pauseMenu = scenario;
	}

	@Override
	public void onComplete(boolean success) {
		if (success) {
			Game game = pauseMenu.game;
			// The game is marked finished before the follow-up command is built from it.
			game.state = Game.GameState.FINISHED;
			ServerCommand startCmd = new OpenChatCommand(game);
			// Passes this callback on so the next step can reach the game through pauseMenu.
			startCmd.addListener(new OfferPeaceResultCallback(this));
			startCmd.showOrSend();
		}
	}

}
