/*
 * Opens the interaction dialog for the player whose profile is shown, after clearing the tab's
 * list selection.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class InteractionDialogListener implements InputHandler {

    final PlayerProfileScene.ProfileTab owner;

    InteractionDialogListener(PlayerProfileScene.ProfileTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.contentPanel.getModel().setSelectedIndex(-1);
        PlayerInteractionDialogScene dialog =
                new PlayerInteractionDialogScene(owner.profileScene.player);
        dialog.canChat = false;
        dialog.canRelate = true;
        dialog.showJoinOption = true;
        // The friend option appears only on another player's profile and only when the logged
        // player's level is above 0, so a level-0 player never sees it.
        dialog.showFriendOption = !owner.profileScene.isOwnProfile() &&
                owner.profileScene.canvas.loggedPlayer.level > 0;
        SceneManager.pushScene(dialog);

    }

}
