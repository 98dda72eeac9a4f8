/*
 * Calls shiftMap with offsets (0, -2), moving by two along the second argument.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ShiftMapUpTwoListener implements InputHandler {

    final ShiftMapDialogScene scene;

    ShiftMapUpTwoListener(ShiftMapDialogScene s) {
        scene = s;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        scene.shiftMap(0, -2);
    }
}
