/*
 * Observes the select-team dialog: when a non-null team is chosen it closes that dialog, stores
 * the team as the action dialog's selection and refreshes that dialog. Null values are ignored.
 */
package calnenix.scene.team;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Team;

class TeamSelectionListener implements ValueObserver<Team> {

    final TeamBasedActionDialogScene scene;
    final SelectTeamDialogScene dialog;

    TeamSelectionListener(TeamBasedActionDialogScene scene, SelectTeamDialogScene dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onValueChanged(Team value) {
        if (value != null) {
            dialog.discard();
            scene.selectedTeam = value;
            scene.refreshState();
        }

    }

}
