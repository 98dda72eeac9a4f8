/*
 * Selection observer for the browser list: a null selection clears the preview map, and any other
 * map info goes to loadMapEntry.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.ValueObserver;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;

class MapBrowserSelectionListener implements ValueObserver<MapInfo> {
    final MapBrowserScene scene;

    MapBrowserSelectionListener(MapBrowserScene scene) {
        this.scene = scene;
    }

    @Override // app.scene.sprite.gui.ValueObserver
    public void onValueChanged(MapInfo value) {
        if (value == null) {
            // The cast selects the GameMap overload of setMap for the null argument.
            this.scene.mapPreview.setMap((GameMap) null);
        } else {
            this.scene.loadMapEntry(value);
        }
    }
}
