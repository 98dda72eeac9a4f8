package calnenix.scene.games;

import calnenix.command.CommandListener;
import calnenix.online.request.GameRatingRequest;

/**
 * Completion handler for a game rating request. On success, an unrated result hands its games to
 * the canvas's current games scene, while a rated one only marks that scene dirty; a failure
 * changes nothing.
 */
class CurrentGamesLoadCallback implements CommandListener {
    final CurrentGamesScene scene;
    final GameRatingRequest request;

    CurrentGamesLoadCallback(final CurrentGamesScene scene, final GameRatingRequest request) {
        this.scene = scene;
        this.request = request;
    }

    @Override
    public void onComplete(final boolean status) {
        if (status) {
            if (!this.request.rated) {
                this.scene.canvas.currentGamesScene.setGames(this.request.games);
            } else {
                this.scene.canvas.currentGamesScene.dirty = true;
            }
        }
    }
}
