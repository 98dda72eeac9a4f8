/*
 * Opens a confirmation dialog for editing the map and wires its confirm button to
 * ConfirmMapEditListener, which then closes both dialogs and opens the map editor.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ShowConfirmDialogListener implements InputHandler {
    final MapInteractionDialogScene outer;

    ShowConfirmDialogListener(MapInteractionDialogScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        ConfirmationDialogScene editGameDialog = new ConfirmationDialogScene(674, 1503);
        editGameDialog.confirmButton.setActionListener(new ConfirmMapEditListener(this, editGameDialog));
        SceneManager.pushScene(editGameDialog);
    }
}
