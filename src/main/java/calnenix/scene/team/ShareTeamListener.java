/*
 * Closes the team interaction dialog, hands a serialized deep link to the team's profile to the
 * platform's text sharing, then queues a default message overlay with a localized confirmation
 * text.
 */
package calnenix.scene.team;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.DeepLink;
import calnenix.game.ui.MessageOverlay;

class ShareTeamListener implements InputHandler {

    final TeamInteractionDialogScene scene;

    ShareTeamListener(TeamInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        AppContext.get().getPlatformFacade().shareText(DeepLink.ofTeamProfile(scene.team).serialize());
        MessageOverlay.enqueueDefault(scene.getText(1122));
    }

}
