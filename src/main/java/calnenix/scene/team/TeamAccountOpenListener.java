/*
 * Completion listener for a team load request: once the request succeeds it pushes a team account
 * scene built from the team the request filled in; on failure it does nothing.
 */
package calnenix.scene.team;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.team.TeamLoadRequest;

final class TeamAccountOpenListener implements CommandListener {

    final TeamLoadRequest request;

    TeamAccountOpenListener(TeamLoadRequest request) {
        this.request = request;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            TeamAccountScene next = new TeamAccountScene(request.team);
            SceneManager.pushScene(next);
        }
    }

}
