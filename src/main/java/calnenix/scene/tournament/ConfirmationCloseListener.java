/*
 * Handles a press on a confirmation dialog's button: the dialog is discarded first, then the
 * owning TournamentPropertiesScene is asked to refresh; the pointer event and the pressed sprite
 * are ignored.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmationCloseListener implements InputHandler {
    final TournamentPropertiesScene scene;
    final ConfirmationDialogScene confirmDialog;

    ConfirmationCloseListener(TournamentPropertiesScene scene, ConfirmationDialogScene confirmDialog) {
        this.scene = scene;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 button) {
        confirmDialog.discard();
        scene.requestRefresh();
    }
}
