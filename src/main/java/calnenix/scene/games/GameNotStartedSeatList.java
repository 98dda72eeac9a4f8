package calnenix.scene.games;

import app.scene.Scene;
import calnenix.game.session.Game;
import calnenix.scene.game.SeatListScene;

/**
 * The seat list of a game that has not started, one per team.
 */
class GameNotStartedSeatList extends SeatListScene {
    final GameNotStartedScene scene;

    GameNotStartedSeatList(GameNotStartedScene scene, Scene parentScene, Game game) {
        super(parentScene, game);
        this.scene = scene;
    }
}
