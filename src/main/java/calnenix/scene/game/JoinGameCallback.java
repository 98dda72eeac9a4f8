/*
 * After a successful load, closes the create-game scene, updates the current games scene, then
 * finishes opening the game with the loaded map info; failure is ignored.
 */
package calnenix.scene.game;

import calnenix.command.CommandListener;
import calnenix.net.command.GameMapCommand;

class JoinGameCallback implements CommandListener {
    final CreateCustomOnlineGameScene this$0;
    final GameMapCommand loadResult;

    JoinGameCallback(CreateCustomOnlineGameScene this$0, GameMapCommand loadResult) {
        this.this$0 = this$0;
        this.loadResult = loadResult;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            this$0.discard();
            this$0.canvas.currentGamesScene.onUpdate();

            this$0.finishOpenGame(loadResult.mapInfo);
        }
    }
}
