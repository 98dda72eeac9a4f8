/*
 * Pointer handler that closes the tournament-achievement dialog it was built with and then calls
 * showAchievementDialog on that same scene object.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class AchievementDialogConfirmAction implements InputHandler {
    final TournamentAchievementInteractionDialogScene scene;

    AchievementDialogConfirmAction(TournamentAchievementInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // The dialog is discarded first, and the next call still runs on the same scene reference.
        scene.discard();
        scene.showAchievementDialog();
    }
}
