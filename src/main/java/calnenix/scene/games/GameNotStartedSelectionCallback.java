package calnenix.scene.games;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.GamePlayer;
import calnenix.scene.game.GameEventList;

/**
 * A seat picked in a seat list is claimed for the logged player.
 */
class GameNotStartedSelectionCallback implements ValueObserver<GamePlayer> {
    final GameNotStartedScene scene;
    final GameEventList seats;

    GameNotStartedSelectionCallback(GameNotStartedScene scene, GameEventList seats) {
        this.scene = scene;
        this.seats = seats;
    }

    @Override
    public void onValueChanged(GamePlayer seat) {
        if (seat != null) {
            scene.claimSlot(seat);
        }
    }
}
