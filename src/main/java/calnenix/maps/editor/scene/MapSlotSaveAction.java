/*
 * Pointer handler that saves the dialog's map into one fixed slot, records that slot as the last
 * saved slot in the player's settings, and then returns to the map editor.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;

class MapSlotSaveAction implements InputHandler {
    final MapSlotMenuDialogScene scene;
    final int slot;

    MapSlotSaveAction(MapSlotMenuDialogScene scene, int slot) {
        this.scene = scene;
        this.slot = slot;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        UiFactory.getCanvas().loggedPlayer.getSettings().put("LastSavedMapSlot", this.slot);
        this.scene.mapDefinitions.saveSlot(this.scene.map, this.slot);
        // Unwinds the scene stack back to the map editor scene once the save call has returned.
        SceneManager.popScenesUntil(MapEditorScene.class);
    }
}
