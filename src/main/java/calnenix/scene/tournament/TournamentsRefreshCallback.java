/*
 * Reacts to a server command result by refreshing the scene's tab buttons and requesting
 * tournaments again when it succeeded.
 */
package calnenix.scene.tournament;

import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;

class TournamentsRefreshCallback implements CommandHandler {
	final TournamentsScene owner;

	TournamentsRefreshCallback(TournamentsScene owner) {
		this.owner = owner;
	}

	@Override
	public boolean handle(ServerCommand command, boolean success) {
		if (success) {
			owner.updateTabButtons();
			owner.requestTournaments();
		}
		// Returns false whether or not the command succeeded.
		return false;
	}
}
