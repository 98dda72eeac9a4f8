/*
 * Pointer handler that closes the tournament registrants scene it was built with.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class RegistrantsCloseAction implements InputHandler {
    final TournamentRegistrantsScene scene;

    RegistrantsCloseAction(TournamentRegistrantsScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.discard();
    }
}
