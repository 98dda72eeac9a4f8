/*
 * Pushes the compact-rows toggle's selected state from the filter panel into the map list whenever
 * this handler receives input.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class CompactRowsToggleListener implements InputHandler {
    final MapListPanel list;
    final MapFilterPanel outer;

    CompactRowsToggleListener(MapFilterPanel mapFilterPanel, MapListPanel mapListPanel) {
        this.outer = mapFilterPanel;
        this.list = mapListPanel;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        // setCompactRows also calls refreshModel, so header rows are laid out again with the new
        // mode.
        list.setCompactRows(outer.compactToggle.isSelected());
    }
}
