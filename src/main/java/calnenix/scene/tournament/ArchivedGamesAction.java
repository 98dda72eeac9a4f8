/*
 * Handler for the archived-games choice. It closes the interaction dialog, then either shows an
 * info dialog or runs the scene's tournament action, depending on the tournament id.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.dialog.DialogScene;

class ArchivedGamesAction implements InputHandler {
    final TournamentInteractionDialogScene scene;

    ArchivedGamesAction(TournamentInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.discard();
        // Ids below 25 get only the info dialog, and ids of 25 and above go to
        // runTournamentAction; for example, id 24 shows the message and id 25 runs the action.
        if (scene.tournament.id < 25) {
            SceneManager.pushScene(DialogScene.createInfoDialog("Unfortunately, at the time of this tournament, games were not kept. Now all tournament games are archived even if players delete them. Try a more recent tournament."));
        } else {
            scene.runTournamentAction();
        }
    }
}
