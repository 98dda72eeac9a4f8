/*
 * Confirm action of the archive removal dialog. It closes the dialog, removes the dialog's linked
 * scene when there is one, and then removes the archived game, in that order.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class RemoveArchivedGameListener implements InputHandler {
    final RemoveGameFromArchivesConfirmationDialogScene dialog;

    RemoveArchivedGameListener(final RemoveGameFromArchivesConfirmationDialogScene scene) {
        this.dialog = scene;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 target) {
        this.dialog.discard();
        if (this.dialog.scene != null) {
            SceneManager.removeOptionalScene(this.dialog.scene);
        }
        this.dialog.removeArchivedGame();
    }
}
