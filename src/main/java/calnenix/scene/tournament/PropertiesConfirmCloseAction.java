/*
 * Confirm handler that closes both the confirmation dialog and the tournament properties scene
 * behind it.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.dialog.ConfirmationDialogScene;

class PropertiesConfirmCloseAction implements InputHandler {
    final TournamentPropertiesScene scene;
    final ConfirmationDialogScene confirmDialog;

    PropertiesConfirmCloseAction(TournamentPropertiesScene scene, ConfirmationDialogScene confirmDialog) {
        this.scene = scene;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // The confirmation dialog is discarded first, then the properties scene.
        confirmDialog.discard();
        scene.discard();
    }
}
