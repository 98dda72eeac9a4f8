/*
 * When the Load button is pressed, copies the map selected in the browser into the editor's map,
 * then closes both the browser and the menu.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;

class MapMenuLoadListener implements InputHandler {
    final MapMenuDialogScene scene;
    final MapBrowserScene browser;

    MapMenuLoadListener(MapMenuDialogScene s, MapBrowserScene b) {
        scene = s;
        browser = b;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        GameMap map = browser.getCurrentMap();
        // A null or invalid map leaves the editor map as it was, but both scenes are still
        // discarded.
        if (map != null && map.isValid()) {
            scene.mapSprite.getMap().copyFrom(map);
        }
        browser.discard();
        scene.discard();
    }
}
