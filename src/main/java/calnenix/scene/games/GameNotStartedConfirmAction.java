package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.scene.dialog.ConfirmationDialogScene;

class GameNotStartedConfirmAction implements InputHandler {

    final GameNotStartedScene scene;
    final ConfirmationDialogScene confirmDialog;

    GameNotStartedConfirmAction( GameNotStartedScene scene, ConfirmationDialogScene confirmDialog ) {
        this.scene = scene;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        // Only the confirmation dialog is discarded; the not-started scene stays open while the
        // logged player's seat is reset.
        confirmDialog.discard();
        scene.resetSeat();
    }
}
