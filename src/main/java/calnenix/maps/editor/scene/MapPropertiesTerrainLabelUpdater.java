/*
 * Observer that rebuilds the second option label from the map's race locks whenever the watched
 * value changes. It uses the currently selected theme index and the map's own theme.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.ValueObserver;
import calnenix.map.MapProperties;

class MapPropertiesTerrainLabelUpdater implements ValueObserver {
    final MapPropertiesDialogScene scene;

    MapPropertiesTerrainLabelUpdater(MapPropertiesDialogScene scene) {
        this.scene = scene;
    }

    @Override // app.scene.sprite.gui.ValueObserver
    public void onValueChanged(Object obj) {
        int theme = this.scene.themeSelector.getModel().getIndex();
        MapProperties map = this.scene.mapSprite.getMap();
        this.scene.secondOptionCheckbox.setText(map.raceLocks.describeOrBlank(theme, map.getTheme()));
        // The layout is validated again after the text changes, since the new label may be a
        // different length.
        this.scene.secondOptionCheckbox.validateLayout();
    }
}
