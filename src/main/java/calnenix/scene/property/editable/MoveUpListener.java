/*
 * Move-up button handler: closes the map property dialog, then asks the owning drop-down to move
 * that property one place up.
 */
package calnenix.scene.property.editable;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MoveUpListener implements InputHandler {
    final TournamentMapPropertyInteractionDialogScene dialog;

    MoveUpListener(TournamentMapPropertyInteractionDialogScene dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        dialog.discard();
        dialog.dropDown.moveUp(dialog.property);
    }
}
