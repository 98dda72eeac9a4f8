/*
 * Handles a press on a row's edit button: opens the editor for that row's item, then clears the
 * panel's list selection.
 */
package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EditItemListener implements InputHandler {
    final TriggerItemListPanel.ItemView itemView;

    EditItemListener(TriggerItemListPanel.ItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onInput(PointerEvent ie, Sprite2 s) {
        itemView.item.edit();
        itemView.panel.list.clearSelection();
    }
}
