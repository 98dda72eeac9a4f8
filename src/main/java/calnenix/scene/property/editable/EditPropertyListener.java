/*
 * Edit button handler for the map property dialog. It closes the dialog first, then opens the map
 * browser for the same property with the list scene the dialog came from.
 */
package calnenix.scene.property.editable;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EditPropertyListener implements InputHandler {
    final TournamentMapPropertyInteractionDialogScene dialog;

    EditPropertyListener(TournamentMapPropertyInteractionDialogScene dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 sender) {
        dialog.discard();
        dialog.property.openMapBrowser(dialog.navigator);
    }
}
