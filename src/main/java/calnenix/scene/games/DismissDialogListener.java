/*
 * Click handler for a finished-game dialog. It closes the dialog, then asks the same scene to show
 * its leave confirmation with the argument true.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class DismissDialogListener implements InputHandler {
    final FinishedGameInteractionDialogScene scene;

    DismissDialogListener(FinishedGameInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        scene.discard();
        scene.showConfirmLeave(true);
    }
}
