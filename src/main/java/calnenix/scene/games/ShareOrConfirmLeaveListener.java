/*
 * Click handler for a finished-game dialog. It closes the dialog, then either shares the game or
 * shows the leave confirmation.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;

class ShareOrConfirmLeaveListener implements InputHandler {
    final FinishedGameInteractionDialogScene scene;

    ShareOrConfirmLeaveListener(FinishedGameInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        scene.discard();
        // When layoutDirty is set, the game is shared and a text is queued on the default message
        // overlay. Otherwise the scene's leave confirmation is shown with true.
        if (scene.game.layoutDirty) {
            scene.shareGame();
            MessageOverlay.enqueueDefault(scene.getText(1122));
        } else {
            scene.showConfirmLeave(true);
        }
    }
}
