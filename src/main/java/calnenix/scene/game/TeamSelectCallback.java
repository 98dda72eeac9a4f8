/*
 * Handles a team picked in the team dialog: it closes the dialog and stores the team as the
 * scene's player info. For a non-null team, it also writes the team onto the pick button and
 * selects the leaderboard.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Team;
import calnenix.scene.leaderboard.LeaderboardType;
import calnenix.scene.team.TeamBasedActionDialogScene;

class TeamSelectCallback implements ValueObserver<Team> {
    final CreateRandomOnlineGameScene outer;
    final TeamBasedActionDialogScene dialog;
    final LeaderboardType leaderboard;

    TeamSelectCallback(CreateRandomOnlineGameScene scene, TeamBasedActionDialogScene teamDialog, LeaderboardType type) {
        outer = scene;
        dialog = teamDialog;
        leaderboard = type;
    }

    @Override
    public void onValueChanged(Team team) {
        dialog.discard();
        outer.playerInfo = team;
        // A null team still closes the dialog and clears playerInfo, but leaves the button text
        // and the leaderboard untouched.
        if (outer.playerInfo != null) {
            LabeledButton button = outer.pickButton;
            MarkupBuilder markup = outer.markup;
            // The shared markup builder is reset before appending, so the button shows only this
            // team.
            markup.reset();
            markup.appendEntrant(outer.playerInfo);
            button.setText(markup.toString());
            outer.selectLeaderboard(leaderboard);
        }
    }
}
