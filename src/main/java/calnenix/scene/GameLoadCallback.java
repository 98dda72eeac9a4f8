/*
 * First step of the game deep link. After a successful login, it requests the saved game for mapId
 * and attaches a GameMapCallback, which then starts the game load using gameId and the
 * notification type.
 */
package calnenix.scene;

import calnenix.command.CommandListener;
import calnenix.game.session.NotificationTypes.NotificationType;
import calnenix.net.map.SavedGameRequest;

final class GameLoadCallback implements CommandListener {
    final int mapId, gameId;
    final NotificationType notificationType;
    GameLoadCallback(int mapId, int gameId, NotificationType notificationType) {
        this.mapId = mapId;
        this.gameId = gameId;
        this.notificationType = notificationType;
    }
    @Override
    public void onComplete(boolean success) {
        if (success) { // logged in successfully
            // The request is keyed only by mapId; gameId and the type reach GameMapCallback
            // through this object.
            final SavedGameRequest savedGame = new SavedGameRequest(mapId);
            savedGame.addListener(new GameMapCallback(this, savedGame));
            savedGame.showOrSend();
        } else {
            System.err.println("DeepLinkNavigator.navigateLink(): error could not loginfor a game-related notification, doing nothing.");
        }
    }
}
