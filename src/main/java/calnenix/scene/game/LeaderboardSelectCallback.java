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
            // The scene is marked busy only after the command succeeded, and before the
            // leaderboard is selected.
            outer.busy = true;
            outer.selectLeaderboard(leaderboard);
        }
    }
}
