/*
 * Calls shiftMap with offsets (-1, 0), moving by one along the first argument.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ShiftMapLeftListener implements InputHandler {

    final ShiftMapDialogScene scene;

    ShiftMapLeftListener(ShiftMapDialogScene s) {
        scene = s;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        scene.shiftMap(-1, 0);
    }
}
