/*
 * Select handler for the map browser opened by MapProperty. It reads the browser's current map and
 * accepts it only if its player count equals that of the current map. On acceptance it updates the
 * property's content, label and display value, refreshes the list and calls applyValue. The
 * browser is discarded in every case.
 */
package calnenix.scene.property.editable;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.city.view.GameMap;
import calnenix.maps.editor.scene.MapBrowserScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.menu.ListScene;

class MapBrowserCallback implements InputHandler {
    final MapProperty property;
    final MapBrowserScene mapBrowser;
    final ListScene navigator;

    MapBrowserCallback(MapProperty property, MapBrowserScene mapBrowser, ListScene navigator) {
        this.property = property;
        this.mapBrowser = mapBrowser;
        this.navigator = navigator;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 sender) {
        GameMap newMap = mapBrowser.getCurrentMap();
        // A null selection closes the browser without touching the property.
        if (newMap != null) {
            if (property.content.playerCount == newMap.playerCount) {
                property.content = newMap;
                property.label = property.buildLabel(property.content);
                property.value = property.format(property.content);
                navigator.refresh();
                property.applyValue(property.content);
            } else {
                // The required count comes from the current map, so a 4-player map can only be
                // replaced by another 4-player map.
                DialogScene.createErrorDialog("Selected map has the wrong number of players. (required:" + (int) property.content.playerCount + ")");
            }
        }
        mapBrowser.discard();
    }
}
