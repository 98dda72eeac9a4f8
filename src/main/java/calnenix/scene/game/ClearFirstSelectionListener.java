/*
 * Pointer handler that clears the list scene's selection on any input, ignoring the event and
 * sprite it receives.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.ListScene;

final class ClearFirstSelectionListener implements InputHandler {
    final ListScene listScene;

    ClearFirstSelectionListener(ListScene listScene) {
        this.listScene = listScene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
        // -1 lies below every valid row index, so no row stays selected.
        listScene.getModel().setSelectedIndex(-1);
    }
}
