/*
 * Completion callback for a leaderboard page request. When the request succeeds it pushes a
 * LeaderboardScene built from that same request object.
 */
package calnenix.scene.games;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.request.LeaderboardPageRequest;
import calnenix.scene.leaderboard.LeaderboardScene;

class LeaderboardConfirmListener implements CommandListener {
    final OpenLeaderboardListener parent;
    final LeaderboardPageRequest leaderboardRequest;

    LeaderboardConfirmListener(OpenLeaderboardListener parent,
                               LeaderboardPageRequest request) {
        this.parent = parent;
        this.leaderboardRequest = request;
    }

    @Override
    public void onComplete(boolean success) {
        // A failed request leaves the current scene as it is and shows nothing.
        if (success) {
            SceneManager.pushScene(new LeaderboardScene(leaderboardRequest));
        }
    }
}
