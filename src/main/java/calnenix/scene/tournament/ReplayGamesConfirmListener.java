/*
 * Completion listener for a player-games request made from the achievement dialog. On success, it
 * shows either the games in a replay scene or a games-not-kept dialog.
 */
package calnenix.scene.tournament;

import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.online.request.PlayerGamesRequest;
import calnenix.scene.games.ReplayGamesScene;

class ReplayGamesConfirmListener implements CommandListener {
    final TournamentAchievementInteractionDialogScene scene;
    final PlayerGamesRequest response;

    ReplayGamesConfirmListener(TournamentAchievementInteractionDialogScene scene,
                               PlayerGamesRequest response) {
        this.scene = scene;
        this.response = response;
    }

    @Override
    public void onComplete(boolean commandSuccess) {
        // On failure nothing is shown.
        if (commandSuccess) {
            // An empty list from a successful request shows the not-kept dialog for the
            // achievement's player instead of pushing an empty replay scene.
            if (response.games.isEmpty()) {
                ReplayGamesScene.showGamesNotKeptDialog(scene.achievement.player);
            } else {
                Scene replayScene = new ReplayGamesScene(scene.achievement, response.games);
                SceneManager.pushScene(replayScene);
            }
        }
    }
}
