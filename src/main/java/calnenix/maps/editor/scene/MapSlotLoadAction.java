package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Confirmed load: reads the slot into the edited map and returns to the editor.
 */
class MapSlotLoadAction implements InputHandler {
    final MapSlotMenuDialogScene scene;
    final int slot;

    MapSlotLoadAction(MapSlotMenuDialogScene scene, int slot) {
        this.scene = scene;
        this.slot = slot;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        this.scene.mapDefinitions.loadSlot(this.scene.map, this.slot);
        SceneManager.popScenesUntil(MapEditorScene.class);
    }
}
