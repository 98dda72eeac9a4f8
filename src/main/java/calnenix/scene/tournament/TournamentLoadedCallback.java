/*
 * Runs when the request for registered tournaments finishes. On success it stores the returned ids
 * on the scene and refreshes its tab buttons.
 */
package calnenix.scene.tournament;

import calnenix.command.CommandListener;
import calnenix.tournament.request.RegisteredTournamentsCommand;

class TournamentLoadedCallback implements CommandListener {
	final TournamentsScene owner;
	final RegisteredTournamentsCommand command;

	TournamentLoadedCallback(TournamentsScene owner, RegisteredTournamentsCommand command) {
		this.owner = owner;
		this.command = command;
	}

	@Override
	public void onComplete(boolean success) {
		// A failed request leaves the previous registeredIds, possibly null, untouched.
		if (success) {
			owner.registeredIds = command.registeredIds;
			owner.updateTabButtons();
		}
	}
}
