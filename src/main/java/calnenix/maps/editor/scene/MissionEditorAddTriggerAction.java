/*
 * Calls addTrigger on its MissionEditorScene for every input. The pointer event and the source
 * sprite are never read.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MissionEditorAddTriggerAction implements InputHandler {
    final MissionEditorScene scene;

    MissionEditorAddTriggerAction(MissionEditorScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        this.scene.addTrigger();
    }
}
