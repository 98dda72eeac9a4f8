package calnenix.scene.game;

import calnenix.command.CommandListener;
import calnenix.scene.leaderboard.LeaderboardType;

class LeaderboardSelectCallback implements CommandListener {
    final CreateRandomOnlineGameScene outer;
    final LeaderboardType leaderboard;

    LeaderboardSelectCallback(CreateRandomOnlineGameScene scene, LeaderboardType type) {
        outer = scene;
        leaderboard = type;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            // The teams are loaded: the scene is marked busy, and the pick is made again, so that
            // it opens the team dialog as every later pick does.
            outer.busy = true;
            outer.chooseLeaderboard(leaderboard);
        }
    }
}
