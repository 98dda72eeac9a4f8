/*
 * Last step of the scenario restart: once the chat command succeeds, it starts a new game on the
 * same map. On failure it does nothing.
 */
package calnenix.scene.ingame;

import calnenix.command.CommandListener;
import calnenix.game.session.Game;

class ScenarioNewGameCallback implements CommandListener {
	
	final ScenarioSeatResetCallback owner;
	
	ScenarioNewGameCallback(ScenarioSeatResetCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(boolean success) {
		if (success)
			Game.startGame(owner.restartCallback.game.getMap());
	}

}
