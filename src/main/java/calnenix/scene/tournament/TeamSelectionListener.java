/*
 * Value observer for the team dialog. When a team is chosen, it asks the tournament info sprite to
 * request its action for that sprite's tournament, using the chosen team entry's id and passing
 * the dialog along.
 */
package calnenix.scene.tournament;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Team;
import calnenix.scene.team.TeamBasedActionDialogScene;

class TeamSelectionListener implements ValueObserver<Team> {
    final TournamentListScene.TournamentInfoSprite tournamentScene;
    final TeamBasedActionDialogScene teamDialog;

    TeamSelectionListener(TournamentListScene.TournamentInfoSprite tournamentScene, TeamBasedActionDialogScene teamDialog) {
        this.tournamentScene = tournamentScene;
        this.teamDialog = teamDialog;
    }

    @Override
    public void onValueChanged(Team newValue) {
        // newValue must be non-null, because its teamEntry is read directly.
        tournamentScene.requestActionWithScene(tournamentScene.tournament, newValue.teamEntry.id, teamDialog);
    }
}
