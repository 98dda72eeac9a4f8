/*
 * Waits for a SavedGameRequest to finish. On success it passes the map that request loaded to
 * FinishedGameInteractionDialogScene.createReplayTask, along with the game's id and initialized
 * flag and the leaveInGame and notification values captured at construction. A failed request does
 * nothing.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;
import calnenix.game.session.Game;
import calnenix.game.session.NotificationTypes.NotificationType;
import calnenix.city.view.GameMap;

final class GameFinishedCallback implements CommandListener {
    final SavedGameRequest session;
    final Game game;
    final boolean leaveInGame;
    final NotificationType notificationType;

    GameFinishedCallback(SavedGameRequest session, Game game, boolean leaveInGame, NotificationType notificationType) {
        this.session = session;
        this.game = game;
        this.leaveInGame = leaveInGame;
        this.notificationType = notificationType;
    }

    @Override
    public void onComplete(boolean ok) {
        if (ok) {
            // The request's map is read only after it reports success.
            GameMap _map = session.getGame();
            FinishedGameInteractionDialogScene.createReplayTask(game.id, _map, leaveInGame, notificationType, game.initialized);
        }
    }
}
