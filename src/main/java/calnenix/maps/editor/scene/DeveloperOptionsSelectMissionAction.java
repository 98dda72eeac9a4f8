/*
 * Pointer handler that opens a mission selection dialog built around the developer options dialog,
 * then discards the options dialog.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class DeveloperOptionsSelectMissionAction implements InputHandler {
    final DeveloperMapOptionsDialog dialog;

    DeveloperOptionsSelectMissionAction(DeveloperMapOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        // The new dialog is given the options dialog itself, so it still holds a reference to it
        // after the discard below.
        SceneManager.pushScene(new SelectMissionMapDialog(this.dialog));
        this.dialog.discard();
    }
}
