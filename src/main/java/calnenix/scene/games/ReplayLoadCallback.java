/*
 * On success, stores a round command's participants as both the tournament and the displayed
 * games, along with their per-round map. It then passes them to the game selector if one exists; a
 * failure keeps the previous data.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;
import calnenix.tournament.request.ParticipantsRoundCommand;

class ReplayLoadCallback implements CommandListener {
    final ReplayGamesScene scene;
    final ParticipantsRoundCommand response;

    ReplayLoadCallback(final ReplayGamesScene scene, final ParticipantsRoundCommand command) {
        this.scene = scene;
        this.response = command;
    }

    @Override
    public void onComplete(final boolean status) {
        if (status) {
            // Both fields end up referring to the same list object.
            this.scene.tournamentGames = this.response.participants;
            this.scene.displayedGames = this.response.participants;
            this.scene.gamesByRoundId = this.response.participantsByRound;
            if (this.scene.gameSelector != null) {
                this.scene.gameSelector.setPlayers(this.scene.displayedGames);
            }
        }
    }
}
