/*
 * Pause-menu handler for sending the current turn's actions. Without flag 256 it shows a login
 * prompt. Online games send the turn's actions at priorityCounter and show the result through
 * SendActionsResultCallback; other games show a failed result right away.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.command.ServerCommand;
import calnenix.net.command.PriorityActionCommand;
import calnenix.scene.FullscreenScene;

class RequestSaveAction implements InputHandler {

    final InGamePauseMenuScene scene;

    RequestSaveAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        this.scene.discard();
        // Same flag 256 check that InGameScene.submitGameRecord uses.
        if (this.scene.canvas.loggedPlayer.hasFlag(256L)) {
            if (this.scene.game.isOnline()) {
                // Set before sending; SendActionsResultCallback clears it on completion, whether
                // it succeeds or fails.
                this.scene.game.sendingTurnActionsOnline = true;
                ServerCommand req = new PriorityActionCommand(this.scene.game,
                    this.scene.game.actionsInTurn,
                    PriorityActionCommand.priorityCounter);
                req.addListener(new SendActionsResultCallback(this));
                req.showOrSend();
            } else {
                // Offline games send nothing and show the send result as failed.
                this.scene.game.showSendResult(false);
            }
        } else {
            ((FullscreenScene) this.scene).platform.showLoginPrompt();
        }
    }

}
