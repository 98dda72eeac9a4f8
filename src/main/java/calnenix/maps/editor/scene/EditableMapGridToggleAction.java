/*
 * Toggles the grid of the scene's mapEditorSprite on every input. The pointer event and the source
 * sprite are never read.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EditableMapGridToggleAction implements InputHandler {
    final EditableMapHoldingScene scene;

    EditableMapGridToggleAction(EditableMapHoldingScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 scn) {
        this.scene.mapEditorSprite.toggleGrid();
    }
}
