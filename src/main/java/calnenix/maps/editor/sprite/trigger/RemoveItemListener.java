/*
 * Handles a row's remove button: asks the panel for a confirmation dialog, then disables the
 * button; bind resets it from isRemovable when the row is rebound.
 */
package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RemoveItemListener implements InputHandler {
    final TriggerItemListPanel.ItemView itemView;

    RemoveItemListener(TriggerItemListPanel.ItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onInput(PointerEvent ie, Sprite2 s) {
        itemView.panel.confirmRemove(itemView.index);
        itemView.removeButton.enabled.set(false);
    }
}
