/*
 * Second step of the game deep link. Once the saved-game request succeeds, it fills a LoadConfig
 * from the first step's gameId and type plus the loaded map, then passes it to
 * GameLauncher.startRequest. A failure is only logged.
 */
package calnenix.scene;

import calnenix.command.CommandListener;
import calnenix.net.game.GameStateRequest;
import calnenix.net.map.SavedGameRequest;
import calnenix.game.session.GameLauncher;

class GameMapCallback implements CommandListener {
    final GameLoadCallback loadCallback;
    final SavedGameRequest mapLoader;
    GameMapCallback(GameLoadCallback loadCallback, SavedGameRequest mapLoader) {
        this.loadCallback = loadCallback;
        this.mapLoader = mapLoader;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            final GameStateRequest.LoadConfig config = new GameStateRequest.LoadConfig();
            config.gameId = loadCallback.gameId;
            // mapLoader is the same request this listener was attached to, so its game is read
            // only after that request reports success.
            config.map = mapLoader.getGame();
            config.type = loadCallback.notificationType;
            GameLauncher.startRequest(config);
        } else {
            System.err.println("DeepLinkNavigator.navigateLink(): error could get map for a game-related notification, doing nothing.");
        }
    }
}
