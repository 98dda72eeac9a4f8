/*
 * Runs when a map is chosen in the map browser. It wraps the browser's current map in a new
 * map-order property of the tournament properties scene and adds that property to the scene's map
 * list. Then it closes the browser. The scene is reached through the listener that opened the
 * browser.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;
import calnenix.maps.editor.scene.MapBrowserScene;

class MapSelectedListener implements InputHandler {

    final OpenMapBrowserListener listener;
    final  MapBrowserScene browser;

    MapSelectedListener(OpenMapBrowserListener openMapBrowserListener, MapBrowserScene mapBrowserScene) {
        this.listener = openMapBrowserListener;
        this.browser = mapBrowserScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 caller) {
        GameMap selectedMap = this.browser.getCurrentMap();
        // adds the selected map as a new map property.
        TournamentPropertiesScene.MapOrderProperty mapProperty = this.listener.scene.new MapOrderProperty(selectedMap);
        // update value and items.
        mapProperty.setDropDown(this.listener.scene.mapsList);
        this.listener.scene.mapProperties.add(mapProperty);
        mapProperty.applyValue(selectedMap);
        this.listener.scene.mapsList.refresh();
        // close the scene.
        this.browser.discard();
    }
}
