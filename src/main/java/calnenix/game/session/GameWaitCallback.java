package calnenix.game.session;

import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.net.command.GameMapCommand;

/**
 * On success, refreshes the current games list, marks the command's game as
 * pending for 15 seconds and closes the active scene.
 */
final class GameWaitCallback implements CommandListener {

    final UiFactory app;
    final GameMapCommand command;

    GameWaitCallback(UiFactory application, GameMapCommand action) {
        this.app = application;
        this.command = action;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            this.app.canvas.currentGamesScene.onUpdate();
            // The game stays marked pending for 15000 ms, which is 15 seconds from now. When
            // success is false, nothing changes.
            this.app.canvas.currentGamesScene.setAlert(this.command.gameId,
                    System.currentTimeMillis() + 15000L);
            SceneManager.getActiveScene().discard();
        }
    }
}
