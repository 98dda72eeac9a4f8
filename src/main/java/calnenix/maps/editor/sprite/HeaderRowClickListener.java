package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Activates the clicked header row in the list model.
 */
class HeaderRowClickListener implements InputHandler {
    final MapListPanel.HeaderRow row;
    final MapListPanel panel;

    HeaderRowClickListener(MapListPanel.HeaderRow headerRow, MapListPanel mapListPanel) {
        this.row = headerRow;
        this.panel = mapListPanel;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        // The row index is read at click time because cells are reused for different rows.
        final MapListPanel.HeaderRow row = this.row;
        panel.mapList.activateRow(row.tag);
    }
}
