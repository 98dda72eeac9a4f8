package calnenix.scene.games;

import calnenix.command.CommandListener;

/**
 * Reopens the scene with the new state once the join request succeeded.
 */
class GameNotStartedReloadCallback implements CommandListener {
    final GameNotStartedScene scene;

    GameNotStartedReloadCallback(GameNotStartedScene scene) {
        this.scene = scene;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            scene.reopenScene();
        }
    }
}
