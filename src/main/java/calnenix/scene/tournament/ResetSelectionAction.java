/*
 * Pointer handler that clears the given list scene's selection by setting its model's selected
 * index to -1, ignoring the event and the sprite.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.menu.ListScene;

final class ResetSelectionAction implements InputHandler {
    final ListScene listScene;

    ResetSelectionAction(ListScene listScene) {
        this.listScene = listScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        listScene.getModel().setSelectedIndex(-1);
    }
}
