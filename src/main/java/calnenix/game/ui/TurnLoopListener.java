/*
 * Input handler that advances replay playback. During the player's own turn it keeps stepping and
 * refreshing the frame until the game finishes or the turn ends; otherwise it steps once.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class TurnLoopListener implements InputHandler {

    final GameButtons owner;

    TurnLoopListener(GameButtons owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 sprite) {
        if (this.owner.game.isOwnTurn()) {
            do {
                this.owner.game.playback.stepForward();
                this.owner.game.updateFrame();
            }
            while (!this.owner.game.isFinished() && this.owner.game.isOwnTurn());
        } else {
            this.owner.game.playback.stepForward();
        }
    }
}
