/*
 * Handles a player's game list reply. On success, an empty list opens the games-not-kept dialog;
 * otherwise the games are stored for the player and the list and its model are refreshed.
 */
package calnenix.scene.games;

import calnenix.game.session.Player;
import calnenix.command.CommandListener;
import calnenix.online.request.PlayerGamesRequest;

class ReplayListCallback implements CommandListener {
    final ReplayGamesScene scene;
    final PlayerGamesRequest response;
    final Player player;

    ReplayListCallback(final ReplayGamesScene scene, final PlayerGamesRequest request, final Player player) {
        this.scene = scene;
        this.response = request;
        this.player = player;
    }

    @Override
    public void onComplete(final boolean status) {
        if (status) {
            if (this.response.games.isEmpty()) {
                ReplayGamesScene.showGamesNotKeptDialog(this.player);
            } else {
                this.scene.setPlayerGames(this.player, this.response.games);
                this.scene.refreshGameList();
                this.scene.gameList.refreshModel();
            }
        }
        // Runs on success and failure alike, so the list is enabled again after every reply.
        this.scene.setGameListEnabled(true);
    }
}
