package calnenix.scene.games;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Team;
import calnenix.scene.team.TeamBasedActionDialogScene;

/**
 * The team chosen in the team dialog takes the open side of the game; the dialog closes.
 */
class TeamActionSelectedCallback implements ValueObserver<Team> {
    final GameNotStartedScene scene;
    final TeamBasedActionDialogScene dialog;

    TeamActionSelectedCallback(GameNotStartedScene scene, TeamBasedActionDialogScene dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onValueChanged(Team team) {
        dialog.discard();
        GameNotStartedScene.assignTeamFrom(scene, team);
        scene.refreshTeams();
    }
}
