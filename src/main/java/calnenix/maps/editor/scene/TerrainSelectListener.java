/*
 * Each listener is bound to one terrain. When pressed, it reports that terrain to the selector
 * dialog and then closes the dialog.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.TerrainType;

class TerrainSelectListener implements InputHandler {
    final TerrainSelectorDialogScene scene;
    final TerrainType terrain;

    TerrainSelectListener(TerrainSelectorDialogScene s, TerrainType terrain) {
        this.scene = s;
        this.terrain = terrain;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        scene.onTerrainSelected(terrain);
        scene.discard();
    }
}
