/*
 * Runs when a year tab's tournament list request finishes. On success it stores the loaded list on
 * the tab, tells the tab's listener and then builds the visible list.
 */
package calnenix.scene.tournament;

import app.scene.Scene;
import calnenix.command.CommandListener;
import calnenix.tournament.request.TournamentListCommand;

class TournamentLoadCallback implements CommandListener {
	final TournamentYearTab owner;
	final TournamentListCommand command;
	final Scene scene;

	TournamentLoadCallback(TournamentYearTab owner, TournamentListCommand command, Scene scene) {
		this.owner = owner;
		this.command = command;
		this.scene = scene;
	}

	@Override
	public void onComplete(boolean success) {
		// On failure nothing changes, so rounds stays null and the next tab activation sends the
		// request again.
		if (success) {
			owner.rounds = command.tournaments;
			owner.listener.onTournamentsLoaded(owner);
			owner.showList(scene);
		}
	}
}
