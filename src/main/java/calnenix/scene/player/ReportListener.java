/*
 * Acts only when the logged player does not count the target as a friend. It then closes the
 * dialog and has a profile request for the player's name shown or sent; for friends a press does
 * nothing.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.request.PlayerProfileRequest;

class ReportListener implements InputHandler {

    final PlayerInteractionDialogScene owner;

    ReportListener(PlayerInteractionDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        if (!owner.canvas.loggedPlayer.isFriend(owner.player)) {
            owner.discard();
            new PlayerProfileRequest(owner.player.name).showOrSend();
        }
    }

}
