package calnenix.scene.ingame;

import calnenix.command.CommandListener;

class PauseRefreshCallback implements CommandListener {

	final PauseRefreshListener owner;

	PauseRefreshCallback(PauseRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(boolean success) {
		// After success, the scene is discarded when positionInTurn differs from the turn position or
		// equals the logged player's position.
		if (success) {
			if (this.owner.positionInTurn != owner.scene.game.positionInTurn
					|| owner.scene.game.getLoggedPlayer().position == this.owner.positionInTurn)
				this.owner.scene.discard();
		}
	}
}
