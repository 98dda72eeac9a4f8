/*
 * Asks its MissionEditorScene to show the delete confirmation on input. It deletes nothing itself
 * and ignores the pointer event.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MissionEditorDeleteAction implements InputHandler {
    final MissionEditorScene scene;

    MissionEditorDeleteAction(MissionEditorScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        this.scene.showDeleteConfirmation();
    }
}
