/*
 * Pointer handler that closes the tournament-achievement dialog, copies a deep link for its
 * achievement to the clipboard and queues a confirmation message.
 */
package calnenix.scene.tournament;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.game.ui.DeepLink;
import calnenix.game.ui.MessageOverlay;

class AchievementDialogShareAction implements InputHandler {
    final TournamentAchievementInteractionDialogScene scene;

    AchievementDialogShareAction(TournamentAchievementInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.discard();
        // Builds a tournament-entry deep link from the scene's achievement and serializes it into
        // the string that goes to the clipboard.
        String shareUrl = DeepLink.ofTournamentEntry(scene.achievement).serialize();
        AppContext.get().getPlatformFacade().copyToClipboard(shareUrl);
        // The confirmation text is fetched by id 1122 through the scene and queued on the default
        // message overlay.
        MessageOverlay.enqueueDefault(scene.getText(1122));
    }
}
