/*
 * Remove button handler: closes the map property dialog, then asks the owning drop-down to remove
 * that property from its list.
 */
package calnenix.scene.property.editable;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RemovePropertyListener implements InputHandler {
    final TournamentMapPropertyInteractionDialogScene dialog;

    RemovePropertyListener(TournamentMapPropertyInteractionDialogScene dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 sender) {
        dialog.discard();
        dialog.dropDown.removeProperty(dialog.property);
    }
}
