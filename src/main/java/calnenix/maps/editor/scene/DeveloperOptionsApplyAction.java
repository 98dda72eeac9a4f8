/*
 * Pointer handler that applies the developer dialog's map settings and then discards that dialog.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class DeveloperOptionsApplyAction implements InputHandler {
    final DeveloperMapOptionsDialog dialog;

    DeveloperOptionsApplyAction(DeveloperMapOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        // Settings are applied before the discard, so they are taken from the dialog before it is
        // dismissed.
        this.dialog.applyMapSettings();
        this.dialog.discard();
    }
}
