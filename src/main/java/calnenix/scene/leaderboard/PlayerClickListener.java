/*
 * Handles a player picked in a LeaderboardList: null is ignored, and for an entry the list reports
 * as selectable it opens a team profile on team boards or pushes a player interaction dialog on
 * other boards.
 */
package calnenix.scene.leaderboard;

import app.scene.SceneManager;
import app.scene.sprite.gui.ValueObserver;

import calnenix.game.session.Player;
import calnenix.scene.player.PlayerInteractionDialogScene;
import calnenix.scene.team.TeamProfileScene;

class PlayerClickListener implements ValueObserver<Player> {

    final LeaderboardList list;

    PlayerClickListener(LeaderboardList list) {
        this.list = list;
    }

    @Override
    public void onValueChanged(Player player) {

        if (player == null) {
            return;
        }
        // only selectable entries open a profile
        if (list.isSelectable(player)) {
            // On team boards the entry's id is passed on as the team id to look up.
            if (list.board.isTeam()) {
                TeamProfileScene.requestById(player.id);
            } else {
                SceneManager.pushScene(new PlayerInteractionDialogScene(player));
            }
        }
    }
}
