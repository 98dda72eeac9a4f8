/*
 * Pointer handler whose only work is calling confirmSave on the tournament properties scene it was
 * built with.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class PropertiesEditAction implements InputHandler {
    final TournamentPropertiesScene scene;

    PropertiesEditAction(TournamentPropertiesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.confirmSave();
    }
}
