/*
 * Command callback that refreshes the game's current games scene when the command succeeds; on
 * failure the list is left unchanged.
 */
package calnenix.game.session;

import calnenix.command.CommandListener;

class GamesRefreshListener implements CommandListener {

    final Game game;

    GamesRefreshListener(Game game) {
        this.game = game;
    }

    public void onComplete(boolean success) {
        if (success) {
            // Reload the list of current games.
            game.canvas.currentGamesScene.refresh();
        }
    }
}
