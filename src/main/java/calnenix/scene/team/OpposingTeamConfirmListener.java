package calnenix.scene.team;

import java.util.Arrays;
import java.util.List;

import calnenix.command.CommandListener;
import calnenix.net.team.GameListRequest;

class OpposingTeamConfirmListener implements CommandListener {

    final SelectOpposingTeamDialogScene scene;
    final GameListRequest teamSource;

    OpposingTeamConfirmListener(SelectOpposingTeamDialogScene scene, GameListRequest teamSource) {
        this.scene = scene;
        this.teamSource = teamSource;
    }

    /**
     * On failure nothing changes. The observer is attached after updateTeams, so it lands on
     * whatever model that call leaves in teamList.
     */
    @Override
    public void onComplete(boolean success) {
        if (success) {
            List teams = Arrays.asList(teamSource.games);
            scene.updateTeams(teams, null);
            scene.teamList.teamList.addObserver(scene);
        }
    }

}
