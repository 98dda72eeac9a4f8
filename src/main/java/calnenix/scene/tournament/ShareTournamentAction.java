/*
 * Pointer handler that closes the interaction dialog, copies a deep link for its tournament to the
 * clipboard and queues a confirmation message.
 */
package calnenix.scene.tournament;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.game.ui.DeepLink;
import calnenix.game.ui.MessageOverlay;

class ShareTournamentAction implements InputHandler {
    final TournamentInteractionDialogScene scene;

    ShareTournamentAction(TournamentInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.discard();
        // The link is built from the tournament itself, unlike AchievementDialogShareAction, which
        // links a tournament entry.
        String shareUrl = DeepLink.ofTournament(scene.tournament).serialize();
        AppContext.get().getPlatformFacade().copyToClipboard(shareUrl);
        // Text id 1122 is the same confirmation used by the achievement share handler.
        MessageOverlay.enqueueDefault(scene.getText(1122));
    }
}
