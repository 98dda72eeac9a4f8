/*
 * Completion callback for a saved-game request: on success it builds online settings with the
 * given player as opponent and the fetched map, then opens the custom online game scene; failure
 * does nothing.
 */
package calnenix.scene.game;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;
import calnenix.net.command.OnlineGameSettings;
import calnenix.game.session.Player;

final class CreateGameFromMapCallback implements CommandListener {
    final Player mapInfo;
    final SavedGameRequest mapRequest;

    CreateGameFromMapCallback(Player mapInfo, SavedGameRequest mapRequest) {
        this.mapInfo = mapInfo;
        this.mapRequest = mapRequest;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            // A fresh settings object is built for each completion, so opened scenes share none.
            OnlineGameSettings gameSettings = new OnlineGameSettings(false);
            gameSettings.setOpponent(mapInfo);
            gameSettings.map = mapRequest.getGame();
            SceneManager.pushScene(new CreateCustomOnlineGameScene(gameSettings));
        }
    }
}
