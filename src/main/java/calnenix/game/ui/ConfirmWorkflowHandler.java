package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Listener that is called when the user confirms to exit the game.
 * It discards the dialog and exits the game.
 */
class ConfirmWorkflowHandler implements InputHandler {

    final ExitHandler parent;
    final ConfirmationDialogScene dialog;

    ConfirmWorkflowHandler(ExitHandler parent, ConfirmationDialogScene dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // The dialog is discarded first, then the game is exited through the parent's workflow for
        // the parent's game.
        this.dialog.discard();
        this.parent.buttons.canvas.workflow.exitGame(this.parent.buttons.game);
    }
}
