/*
 * Completion listener for a team notes update. On success it stores the submitted notes in the
 * profile player's badge, removes an open FinishedGameInteractionDialogScene if present, and
 * queues a confirmation message. Failure leaves the badge unchanged.
 */
package calnenix.scene.team;

import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.games.FinishedGameInteractionDialogScene;
import app.scene.SceneManager;

class TeamNotesCallback implements CommandListener {
    final TeamNotesInputCallback owner;
    final String notes;

    TeamNotesCallback(TeamNotesInputCallback owner, String notes) {
        this.owner = owner;
        this.notes = notes;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            owner.scene.player.badge = notes;

            SceneManager.removeOptionalSceneOfClass(FinishedGameInteractionDialogScene.class);
            MessageOverlay.enqueueDefault("Team notes updated!");
        }
    }
}
