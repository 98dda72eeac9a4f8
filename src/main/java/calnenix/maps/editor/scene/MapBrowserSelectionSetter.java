/*
 * Observer that passes each newly chosen map filter to the browser's map list through setFilter.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.ValueObserver;
import calnenix.map.MapFilter;

class MapBrowserSelectionSetter implements ValueObserver<MapFilter> {
    final MapBrowserScene scene;

    MapBrowserSelectionSetter(MapBrowserScene scene) {
        this.scene = scene;
    }

    @Override // app.scene.sprite.gui.ValueObserver
    public void onValueChanged(MapFilter mapFilter) {
        this.scene.mapList.setFilter(mapFilter);
    }
}
