/*
 * Second step of the scenario restart: after the seat reset succeeds, it marks the game finished
 * and sends an OpenChatCommand whose listener starts the new game. On failure the chain stops
 * here.
 */
package calnenix.scene.ingame;

import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.net.command.OpenChatCommand;
import calnenix.game.session.Game;

class ScenarioSeatResetCallback implements CommandListener {
	
	final RestartScenarioCallback restartCallback;
	
	ScenarioSeatResetCallback(RestartScenarioCallback scenario) {
		this.restartCallback = scenario;
	}

	@Override
	public void onComplete(boolean success) {
		if (success) {
			Game game = restartCallback.game;
			game.state = Game.GameState.FINISHED;
			ServerCommand startCmd = new OpenChatCommand(game);
			// Passes this callback on so the next step can reach the game through restartCallback.
			startCmd.addListener(new ScenarioNewGameCallback(this));
			startCmd.showOrSend();
		}
	}

}
