/*
 * Result handler for the team notes editor. Unless cancelled, it sends a FeedbackRequest with team
 * scope, the team id and the entered notes. The notes are applied locally through
 * TeamNotesCallback only after that request completes successfully.
 */
package calnenix.scene.team;

import app.platform.TextInputDialog;

import calnenix.audio.NotepadLauncher;
import calnenix.command.ServerCommand;
import calnenix.net.request.FeedbackRequest;
import calnenix.game.session.Team;

class TeamNotesInputCallback implements TextInputDialog.DialogCallback {
    final TeamProfileScene scene;
    final Team team;

    TeamNotesInputCallback(TeamProfileScene scene, Team team) {
        this.scene = scene;
        this.team = team;
    }

    @Override
    public void onResult(boolean cancelled, String notes) {
        if (!cancelled) {
            ServerCommand request = new FeedbackRequest(NotepadLauncher.ExportScope.TEAM, team.getId(), notes);
            request.addListener(new TeamNotesCallback(this, notes));
            request.showOrSend();
        }
    }
}
