/*
 * Handles input on the undo button by either queueing a message and navigating back, or handing
 * the undo off to GameButtons for confirmation.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class UndoButtonListener implements InputHandler {
    final GameButtons gameButtons;

    UndoButtonListener(GameButtons gameButtons) {
        this.gameButtons = gameButtons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        if (gameButtons.isActionAllowed(false) && ! gameButtons.canvas.loggedPlayer.hasFlag(70368744177664L)) {
            MessageOverlay.enqueueDefault(gameButtons.getText(496));
            gameButtons.game.navigator.goBack();
        } else {
            // Reached when the action is not allowed or the logged player has the flag set.
            gameButtons.confirmUndoNow();
        }
    }
}
