package calnenix.scene.games;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Player;

/**
 * Player selector of the replay scene: loads the chosen player's games. The selector stays
 * disabled until they arrive.
 */
class ReplayPlayerSelectListener implements ValueObserver<Player> {
    final ReplayGamesScene scene;

    ReplayPlayerSelectListener(ReplayGamesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onValueChanged(Player player) {
        scene.setGameListEnabled(false);
        scene.loadPlayerGames(player);
    }
}
