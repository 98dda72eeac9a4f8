/*
 * Handles the confirm press in a confirmation dialog for a finished game. It closes the dialog and
 * sends an IdRequest with the game's id. GameActionCallback then reads shareAfter from this
 * listener once the command completes.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.map.IdRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmRequestListener implements InputHandler {
    final FinishedGameInteractionDialogScene scene;
    final ConfirmationDialogScene confirmDialog;
    final boolean shareAfter;

    ConfirmRequestListener(FinishedGameInteractionDialogScene scene, ConfirmationDialogScene confirmDialog, boolean shareAfter) {
        this.scene = scene;
        this.confirmDialog = confirmDialog;
        this.shareAfter = shareAfter;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // The dialog is discarded before the request is sent, so it is already closed whether the
        // command succeeds or fails.
        this.confirmDialog.discard();
        IdRequest c = new IdRequest(this.scene.game.id);
        c.addListener(new GameActionCallback(this));
        c.showOrSend();
    }
}
