/*
 * Pointer handler that closes the interaction dialog and passes the tournament id to
 * TournamentPropertiesScene.importTournamentMap, which carries on from there.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class ShowPropertiesAction implements InputHandler {
    final TournamentInteractionDialogScene scene;

    ShowPropertiesAction(TournamentInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.discard();
        TournamentPropertiesScene.importTournamentMap(scene.tournament.id);
    }
}
