/*
 * On input, asks the map menu dialog to confirm clearing the map.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapMenuClearListener implements InputHandler {
    final MapMenuDialogScene scene;

    MapMenuClearListener(MapMenuDialogScene s) {
        scene = s;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        scene.confirmClearMap();
    }
}
