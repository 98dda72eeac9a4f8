/*
 * Closes the select-mission dialog when pressed.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SelectMissionCloseListener implements InputHandler {
    final SelectMissionMapDialog dialog;

    SelectMissionCloseListener(SelectMissionMapDialog d) {
        dialog = d;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        dialog.discard();
    }
}
