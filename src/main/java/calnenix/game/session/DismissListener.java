/*
 * Pointer handler that closes a confirmation dialog when its sprite receives input.
 */
package calnenix.game.session;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class DismissListener implements InputHandler {
    final Game game;
    final ConfirmationDialogScene confirmDialog;

    DismissListener(Game game, ConfirmationDialogScene confirmDialog) {
        this.game = game;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // Any pointer event dismisses the dialog; neither the event nor the sprite is inspected.
        confirmDialog.discard();
    }
}
