/*
 * Pointer handler that opens a dialog built from the fixed text ids 340 and 1883, the same dialog
 * on every press.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

class MapPropertiesInfoAction implements InputHandler {
    final MapPropertiesDialogScene scene;

    MapPropertiesInfoAction(MapPropertiesDialogScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        DialogScene.createDialogFromIds(340, 1883);
    }
}
