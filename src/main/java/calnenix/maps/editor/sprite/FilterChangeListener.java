/*
 * Observer added to each selector model of the filter panel; any change makes the panel rebuild
 * its filter, and the new value itself is ignored.
 */
package calnenix.maps.editor.sprite;

import app.scene.sprite.gui.ValueObserver;

class FilterChangeListener implements ValueObserver {
    final MapFilterPanel outer;

    FilterChangeListener(MapFilterPanel mapFilterPanel) {
        this.outer = mapFilterPanel;
    }

    @Override
    public void onValueChanged(Object newValue) {
        outer.applyFilter();
    }
}
