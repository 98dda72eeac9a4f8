/*
 * Opens a dialog built from two fixed text ids whenever the attached sprite receives input,
 * whatever the pointer position or source.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

class OkClickListener implements InputHandler {
    final FinishedGameInteractionDialogScene outer;

    OkClickListener(FinishedGameInteractionDialogScene outer) {
        this.outer = outer;
    }

    @Override
    public void onInput(PointerEvent pos, Sprite2 source) {
        DialogScene.createDialogFromIds(1099, 1100);
    }
}
