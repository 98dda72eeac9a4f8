/*
 * Handles the confirm button of the remove dialog: it deletes the row at the index captured when
 * the dialog was built, then closes the dialog.
 */
package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class RemoveConfirmListener implements InputHandler {
    final TriggerItemListPanel panel;
    /**
     * Set by confirmRemove and not re-read when the confirm button is pressed.
     */
    final int index;
    final ConfirmationDialogScene confirmDialog;

    RemoveConfirmListener(TriggerItemListPanel panel, int index, ConfirmationDialogScene confirmDialog) {
        this.panel = panel;
        this.index = index;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent ie, Sprite2 s) {
        panel.remove(index);
        confirmDialog.discard();
    }
}
