/*
 * Input handler bound to one EndTurnConfirmationDialogScene; it discards that dialog first and
 * then runs endTurnFlow on the game the dialog holds.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Confirms the end of the turn.
 */
class EndTurnAction implements InputHandler {
    final EndTurnConfirmationDialogScene scene;

    EndTurnAction(EndTurnConfirmationDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        scene.game.endTurnFlow();
    }
}
