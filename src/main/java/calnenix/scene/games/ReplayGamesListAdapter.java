package calnenix.scene.games;

import app.scene.Scene;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;

/**
 * The game list of the replay scene. Its rows describe each game from the side of the player whose
 * replays are shown, not from the logged player's.
 */
class ReplayGamesListAdapter extends GameCategoryList {
    final ReplayGamesScene scene;

    ReplayGamesListAdapter(Scene parentScene, ReplayGamesScene scene) {
        super(parentScene);
        this.scene = scene;
    }

    /**
     * Falls back to the logged player's slot while no player is chosen or the player has none.
     */
    @Override
    public GamePlayer getActiveSlot(Game game) {
        GamePlayer slot = scene.player == null ? null : game.findPlayer(scene.player.id);
        return slot != null && slot.isValid() ? slot : super.getActiveSlot(game);
    }
}
