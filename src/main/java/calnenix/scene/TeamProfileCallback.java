/*
 * Requests the notified team's profile by id once the login has succeeded, and logs otherwise.
 */
package calnenix.scene;

import calnenix.command.CommandListener;
import calnenix.scene.team.TeamProfileScene;

class TeamProfileCallback implements CommandListener {
    final DeepLinkNavigator navigator;
    /**
     * Captured by createTeamCallback before login, so this class never reads the params map.
     */
    final long teamId;
    TeamProfileCallback(DeepLinkNavigator navigator, long teamId) {
        this.navigator = navigator;
        this.teamId = teamId;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            // The long team id is narrowed to int before the request.
            TeamProfileScene.requestById((int) teamId);
        } else {
            System.err.println("DeepLinkNavigator.navigateLink(): error could not loginfor a team-related notification, doing nothing.");
        }
    }
}
