/*
 * Runs when a team search request finishes: on success it hands the found teams to the
 * opposing-team dialog, then registers the dialog as observer of its list model; on failure
 * nothing changes.
 */
package calnenix.scene.team;

import java.util.Arrays;
import java.util.List;

import calnenix.command.CommandListener;
import calnenix.net.team.TeamSearchRequest;

class OpposingTeamConfirmListener implements CommandListener {

    final SelectOpposingTeamDialogScene scene;
    final TeamSearchRequest teamSource;

    OpposingTeamConfirmListener(SelectOpposingTeamDialogScene scene, TeamSearchRequest teamSource) {
        this.scene = scene;
        this.teamSource = teamSource;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            List teams = Arrays.asList(teamSource.teams);
            scene.updateTeams(teams, null);
            // Registering after updateTeams matters if that call rebuilds the model, since
            // TeamListMenu.updateTeams swaps in a new model with no observers.
            scene.teamList.teamList.addObserver(scene);
        }
    }

}
