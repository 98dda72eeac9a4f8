/*
 * Pointer handler for a confirmation dialog's confirm button: it closes that confirmation and then
 * has the finished-game dialog send its acknowledgement command.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmDismissListener implements InputHandler {
    final FinishedGameInteractionDialogScene dialog;
    final ConfirmationDialogScene confirmation;

    ConfirmDismissListener(FinishedGameInteractionDialogScene dialog, ConfirmationDialogScene confirmation) {
        this.dialog = dialog;
        this.confirmation = confirmation;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        // Discarding comes first, so the confirmation is closed whatever the acknowledgement
        // command then does.
        this.confirmation.discard();
        this.dialog.showFeedbackDialog();
    }
}
