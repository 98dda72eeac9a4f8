/*
 * Passes a pointer event on to the menu dialog's validate-and-confirm step.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapMenuValidateListener implements InputHandler {
    final MapMenuDialogScene scene;

    MapMenuValidateListener(MapMenuDialogScene s) {
        scene = s;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        scene.validateAndConfirmMap();
    }
}
