/*
 * Handles input for one slot of a slot menu. It saves the scene's map into that slot through
 * mapDefinitions, pops scenes back to the MapEditorScene, and then queues message text 1036 once
 * the stack is back at the editor.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;

class MapSlotOverwriteAction implements InputHandler {
    final MapSlotMenuDialogScene scene;
    final int slot;

    MapSlotOverwriteAction(MapSlotMenuDialogScene scene, int slot) {
        this.scene = scene;
        this.slot = slot;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 obj) {
        this.scene.mapDefinitions.saveSlot(this.scene.map, this.slot);
        SceneManager.popScenesUntil(MapEditorScene.class);
        MessageOverlay.enqueueDefault(this.scene.getText(1036));
    }
}
