/*
 * Pointer handler that, on any input on its sprite, calls requestExit on the map editor scene it
 * was created with.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RequestExitListener implements InputHandler {
    final MapEditorScene scene;

    RequestExitListener(MapEditorScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent inputHandler, Sprite2 sprite2) {
        scene.requestExit();
    }
}
