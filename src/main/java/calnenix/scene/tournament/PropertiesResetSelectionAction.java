/*
 * Pointer handler that clears the properties scene's list-layout selection by setting the model's
 * selected index to -1, the same reset value used by the other list handlers.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class PropertiesResetSelectionAction implements InputHandler {
    final TournamentPropertiesScene scene;

    PropertiesResetSelectionAction(TournamentPropertiesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.listLayout.getModel().setSelectedIndex(-1);
    }
}
