package calnenix.scene.ingame;

import calnenix.command.CommandListener;

class MoveConfirmCallback implements CommandListener {

	final ScheduledActionListener owner;

	MoveConfirmCallback(ScheduledActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(boolean success) {
		// After success, the scene is discarded when actionId differs from the turn position or
		// equals the logged player's position.
		if (success) {
			if (this.owner.actionId != owner.scene.game.positionInTurn
					|| owner.scene.game.getLoggedPlayer().position == this.owner.actionId)
				this.owner.scene.discard();
		}
	}
}
