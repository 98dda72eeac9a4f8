/*
 * Pointer handler that pushes a confirmation dialog built beforehand by its creator, without
 * closing the properties scene below it.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.dialog.ConfirmationDialogScene;

class PropertiesShowConfirmAction implements InputHandler {
    final TournamentPropertiesScene scene;
    /**
     * The dialog is stored once at construction, so every tap pushes this same instance rather
     * than a fresh one.
     */
    final ConfirmationDialogScene confirmDialog;

    PropertiesShowConfirmAction(TournamentPropertiesScene scene, ConfirmationDialogScene confirmDialog) {
        this.scene = scene;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        SceneManager.pushScene(confirmDialog);
    }
}
