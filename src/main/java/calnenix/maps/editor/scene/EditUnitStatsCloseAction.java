/*
 * Close handler for the unit stats scene: it discards the scene, then writes the edited values
 * back to the unit.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EditUnitStatsCloseAction implements InputHandler {
    final EditMapUnitStatsScene scene;

    EditUnitStatsCloseAction(EditMapUnitStatsScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        // The discard comes first, and saveToUnit then runs on the same scene object.
        this.scene.discard();
        this.scene.saveToUnit();
    }
}
