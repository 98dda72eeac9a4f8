/*
 * Filtered map list request that, once the list is loaded, passes its filter and the loaded maps
 * to the browser's list.
 */
package calnenix.maps.editor.scene;

import app.scene.SceneManager;
import calnenix.net.map.FilteredListRequest;
import calnenix.city.view.MapList;
import calnenix.map.MapFilter;

class MapBrowserSearchCallback extends FilteredListRequest {
    final MapBrowserScene scene;

    MapBrowserSearchCallback(MapBrowserScene scene, MapFilter filter) {
        super(filter);
        this.scene = scene;
    }

    @Override // calnenix.net.map.FilteredListRequest
    public void onLoaded(MapList mapList) {
        // The results are used only when the scene found for MapBrowserScene is this exact
        // instance. When the lookup returns another instance or null, the results are dropped.
        if (SceneManager.findScene(MapBrowserScene.class) == this.scene) {
            this.scene.mapList.setFilterAndRefresh(this.filter, mapList.getMaps(), true);
        }
    }
}
