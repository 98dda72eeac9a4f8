/*
 * Opens the notified player's profile after the login triggered by a player notification, and only
 * logs if that login failed.
 */
package calnenix.scene;

import calnenix.command.CommandListener;
import calnenix.game.session.NotificationTypes.IdKind;
import calnenix.scene.player.PlayerProfileScene;

class PlayerProfileCallback implements CommandListener {
    final DeepLinkNavigator navigator;
    PlayerProfileCallback(DeepLinkNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            // PLAYER_ID is read at completion time rather than at construction;
            // createPlayerCallback has checked that it exists, and the long is narrowed to int.
            PlayerProfileScene.showProfile((int) navigator.params.get(IdKind.PLAYER_ID).longValue());
        } else {
            System.err.println("DeepLinkNavigator.navigateLink(): error could not loginfor a player-related notification, doing nothing.");
        }
    }
}
