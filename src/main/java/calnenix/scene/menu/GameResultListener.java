/*
 * Completion callback for the game-by-id request: on success it opens the finished-game dialog for
 * the first fetched game, and on failure nothing happens.
 */
package calnenix.scene.menu;

import calnenix.command.CommandListener;
import calnenix.online.request.GameIdsRequest;

class GameResultListener implements CommandListener {

    final FinishedGameItem owner;
    final GameIdsRequest request;

    GameResultListener(FinishedGameItem owner, GameIdsRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            FinishedGameItem.showFinishedGameDialog(this.request.games.get(0));
        }
    }
}
