/*
 * When the leaderboard command succeeds, closes the random game scene and shows the ended-game
 * dialog with the command's player data and result code; on failure the scene stays open.
 */
package calnenix.scene.game;

import calnenix.command.CommandListener;
import calnenix.net.command.LeaderboardCommand;

class RandomGameStartCallback implements CommandListener {
    final LeaderboardCommand request;
    final CreateRandomOnlineGameScene outer;

    RandomGameStartCallback(CreateRandomOnlineGameScene scene, LeaderboardCommand command) {
        outer = scene;
        request = command;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            outer.discard();
            outer.showEndedGameDialog(request.playerData, request.resultCode);
        }
    }
}
