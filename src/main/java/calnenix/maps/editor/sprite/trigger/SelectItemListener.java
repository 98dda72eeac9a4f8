/*
 * Toggles selection on a row press: the already selected row is deselected, any other row becomes
 * selected, and the model is refreshed in both cases.
 */
package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SelectItemListener implements InputHandler {
    final TriggerItemListPanel.ItemView itemView;

    SelectItemListener(TriggerItemListPanel.ItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onInput(PointerEvent ie, Sprite2 s) {
        // Example: with row 2 selected, pressing row 2 clears the selection, while pressing row 0
        // selects row 0.
        if (itemView.panel.list.getSelectedIndex() == itemView.getIndex()) {
            itemView.panel.list.clearSelection();
        } else {
            itemView.panel.list.setSelectedIndex(itemView.getIndex());
        }

        itemView.panel.refreshModel();
    }
}
