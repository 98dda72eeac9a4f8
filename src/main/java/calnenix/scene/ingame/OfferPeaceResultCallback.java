package calnenix.scene.ingame;

import calnenix.command.CommandListener;
import calnenix.game.session.Game;

/**
 * Final step of the scenario restart chain, run when OpenChatCommand completes.
 */
class OfferPeaceResultCallback implements CommandListener {
	
	final OfferPeaceAcceptCallback owner;
	
	OfferPeaceResultCallback(OfferPeaceAcceptCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(boolean success) {
		// A new game starts on the same map only if the command succeeded; on failure nothing
		// happens.
		if (success)
			Game.startGame(owner.pauseMenu.game.getMap());
	}

}
