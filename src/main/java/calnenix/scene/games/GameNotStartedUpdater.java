package calnenix.scene.games;

import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;

/**
 * Result of taking a seat: on success the scene reopens with the new seats; on failure the server's
 * error code picks the dialog and what happens to the scene.
 */
class GameNotStartedUpdater implements CommandListener {
    final GameNotStartedScene scene;
    final ServerCommand command;

    GameNotStartedUpdater(GameNotStartedScene scene, ServerCommand command) {
        this.scene = scene;
        this.command = command;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            scene.reopenScene();
        } else {
            scene.showResultDialog(true, command.getErrorCode());
        }
    }
}
