/*
 * Toggle handler for the friend option in the player dialog. When the target passes the friend
 * check, it asks the dialog to show the invite confirmation, giving the dialog itself as the first
 * argument.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FriendToggleListener implements InputHandler {

    final PlayerInteractionDialogScene owner;

    FriendToggleListener(PlayerInteractionDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        // showInviteConfirmation is called only when the player is already a friend.
        if (owner.canvas.loggedPlayer.isFriend(owner.player)) {
            owner.showInviteConfirmation(owner, owner.player);
        }
    }

}
