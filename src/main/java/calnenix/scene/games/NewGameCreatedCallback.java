package calnenix.scene.games;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.game.session.Game;
import calnenix.net.map.SavedGameRequest;

/**
 * Result of loading the map of a game that has not started: on success the game gets the loaded
 * map and its scene opens. Failure does nothing.
 */
final class NewGameCreatedCallback implements CommandListener {
    final Game game;
    final SavedGameRequest request;

    NewGameCreatedCallback(Game game, SavedGameRequest request) {
        this.game = game;
        this.request = request;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            game.setMap(request.getGame());
            SceneManager.pushScene(new GameNotStartedScene(game));
        }
    }
}
