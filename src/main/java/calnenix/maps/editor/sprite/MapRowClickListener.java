package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Activates the clicked map row in the list model.
 */
class MapRowClickListener implements InputHandler {
    final MapListPanel.MapRow row;
    final MapListPanel panel;

    MapRowClickListener(MapListPanel.MapRow mapRow, MapListPanel mapListPanel) {
        this.row = mapRow;
        this.panel = mapListPanel;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        // The row index is read at click time because cells are reused for different rows.
        final MapListPanel.MapRow row = this.row;
        panel.mapList.activateRow(row.tag);
    }
}
