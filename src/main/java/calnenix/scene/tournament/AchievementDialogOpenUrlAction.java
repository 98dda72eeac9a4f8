/*
 * Pointer handler that closes the tournament-achievement dialog and then opens the scene's url
 * through the app context.
 */
package calnenix.scene.tournament;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class AchievementDialogOpenUrlAction implements InputHandler {
    final TournamentAchievementInteractionDialogScene scene;

    AchievementDialogOpenUrlAction(TournamentAchievementInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.discard();
        // url is read from the scene's field after discard, so it is whatever the closed dialog
        // held.
        AppContext.get().openUrl(scene.url);
    }
}
