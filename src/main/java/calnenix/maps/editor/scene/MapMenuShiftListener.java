/*
 * Closes the map menu and then opens the shift-map dialog from it.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapMenuShiftListener implements InputHandler {
    final MapMenuDialogScene scene;

    MapMenuShiftListener(MapMenuDialogScene s) {
        scene = s;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        scene.discard();
        scene.openShiftMapDialog();
    }
}
