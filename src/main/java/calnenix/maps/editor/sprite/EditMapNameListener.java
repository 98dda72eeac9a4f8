/*
 * Sends any pointer input on its sprite to the owning map details scene's name-editing routine,
 * ignoring the event and the caller.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EditMapNameListener implements InputHandler {
    final MapDetailsScene outer;

    EditMapNameListener(MapDetailsScene mapDetailsScene) {
        this.outer = mapDetailsScene;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        outer.editMapName();
    }
}
