/*
 * Reacts to the end of a ReplayRequest for one game. On success it may first remove an open
 * InGameScene, then marks the game replay-only with fow cleared and shows its in-game scene. On
 * failure it returns to the current-games list if that scene is not already present, and it shows
 * error dialog 1023 unless the request was cancelled.
 */
package calnenix.scene.games;

import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.net.game.ReplayRequest;
import calnenix.game.session.Game;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.InGameScene;

final class GameLeaveCallback implements CommandListener {
    final boolean leaveInGame;
    final Game game;
    final ReplayRequest cancelToken;

    GameLeaveCallback(boolean leaveInGame, Game game, ReplayRequest cancelToken) {
        this.leaveInGame = leaveInGame;
        this.game = game;
        this.cancelToken = cancelToken;
    }

    @Override
    public void onComplete(boolean ok) {
        if (ok) {
            if (leaveInGame) {
                Scene inGame = SceneManager.findScene(InGameScene.class);
                if (inGame != null) {
                    SceneManager.removeOptionalScene(inGame);
                }
            }
            // Both flags are set before showInGameScene so the scene it opens already sees them.
            game.replayUseOnly = true;
            game.fow = false;
            game.showInGameScene();
        } else {
            CalneNixCanvas canvas = UiFactory.getCanvas();
            if (SceneManager.findScene(CurrentGamesScene.class) == null) {
                canvas.goToCurrentGames();
            }
            // A cancelled request still navigates back but raises no error dialog.
            if (!cancelToken.isCancelled()) {
                DialogScene.createErrorDialogById(1023);
            }
        }
    }
}
