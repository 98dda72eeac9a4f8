/*
 * Completion listener for a participants command: on success, it opens a registrants scene for the
 * tournament with the participant list held by the command.
 */
package calnenix.scene.tournament;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.tournament.request.ParticipantsCommand;

final class RegistrantsConfirmListener implements CommandListener {
    final Tournament parentScene;
    final ParticipantsCommand result;

    RegistrantsConfirmListener(Tournament parentScene, ParticipantsCommand result) {
        this.parentScene = parentScene;
        this.result = result;
    }

    @Override
    public void onComplete(boolean confirmSuccess) {
        // On failure nothing is pushed; result.participants is read only on success.
        if (confirmSuccess) {
            TournamentRegistrantsScene registrantsScene = new TournamentRegistrantsScene(parentScene, result.participants);
            SceneManager.pushScene(registrantsScene);
        }
    }
}
