/*
 * Closes both the custom game scene and its confirmation dialog on a press, the scene first, so
 * confirming ends the whole flow.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class DismissBothListener implements InputHandler {
    final CreateCustomOnlineGameScene outer;
    final ConfirmationDialogScene dialog;

    DismissBothListener(CreateCustomOnlineGameScene scene, ConfirmationDialogScene confirmDialog) {
        outer = scene;
        dialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        outer.discard();
        dialog.discard();
    }
}
