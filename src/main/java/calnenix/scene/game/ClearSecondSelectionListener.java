/*
 * Pointer handler that drops the list scene's current selection whenever it fires; the event and
 * sprite are unused.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.ListScene;

final class ClearSecondSelectionListener implements InputHandler {
    final ListScene listScene;

    ClearSecondSelectionListener(ListScene listScene) {
        this.listScene = listScene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
        // -1 is outside the range of valid row indices.
        listScene.getModel().setSelectedIndex(-1);
    }
}
