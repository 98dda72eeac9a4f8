/*
 * Confirm handler for a reset prompt: it resets the mission editor's map and then discards the
 * confirmation dialog it was given.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class MissionEditorConfirmAction implements InputHandler {
    final ConfirmationDialogScene confirmationDialog;
    final MissionEditorScene scene;

    MissionEditorConfirmAction(MissionEditorScene scene, ConfirmationDialogScene confirmationDialog) {
        this.scene = scene;
        this.confirmationDialog = confirmationDialog;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 obj) {
        // The reset runs first, and the dialog is closed only after resetMap returns, so an
        // exception there leaves the prompt open.
        this.scene.resetMap();
        this.confirmationDialog.discard();
    }
}
