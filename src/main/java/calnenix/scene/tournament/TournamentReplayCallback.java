/*
 * Runs when the participants request for a tournament finishes. On success it opens a replay scene
 * built from the dialog's tournament and the participant data the command collected.
 */
package calnenix.scene.tournament;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.tournament.request.ParticipantsRoundCommand;
import calnenix.scene.games.ReplayGamesScene;

class TournamentReplayCallback implements CommandListener {
	final TournamentInteractionDialogScene owner;
	final ParticipantsRoundCommand command;

	TournamentReplayCallback(TournamentInteractionDialogScene owner, ParticipantsRoundCommand command) {
		this.owner = owner;
		this.command = command;
	}

	@Override
	public void onComplete(boolean success) {
		// Without success no scene is pushed and the dialog stays as it was.
		if (success) {
			ParticipantsRoundCommand risultato_command = command;
			SceneManager.pushScene(new ReplayGamesScene(owner.tournament, risultato_command.participants, risultato_command.participantsByRound));
		}
	}
}
