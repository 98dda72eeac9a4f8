/*
 * Completion listener for a team load request. On success it takes the request's team and pushes a
 * profile scene for it; on failure nothing is shown.
 */
package calnenix.scene.team;

import app.scene.SceneManager;

import calnenix.command.CommandListener;
import calnenix.net.team.TeamLoadRequest;
import calnenix.game.session.Team;

final class OpenTeamProfileCallback implements CommandListener {
    final TeamLoadRequest source;

    OpenTeamProfileCallback(TeamLoadRequest source) {
        this.source = source;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            Team team = source.team;
            SceneManager.pushScene(new TeamProfileScene(team));
        }
    }
}
