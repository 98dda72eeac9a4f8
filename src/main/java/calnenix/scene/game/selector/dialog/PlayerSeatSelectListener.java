/*
 * Observer for the player picker. For a non-null player, it closes the picker and places that
 * player in a FRIEND seat through setSeat with index -1. It then clears duplicate seats and
 * notifies the seat listener. A null value is ignored.
 */
package calnenix.scene.game.selector.dialog;

import app.scene.sprite.gui.ValueObserver;

import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.scene.player.SelectPlayerDialogScene;

class PlayerSeatSelectListener implements ValueObserver<Player> {

    final SelectPlayerSeatDialogScene scene;
    final SelectPlayerDialogScene selectPlayerDialog;

    PlayerSeatSelectListener( SelectPlayerSeatDialogScene scene, SelectPlayerDialogScene selectPlayerDialog ) {
        this.scene = scene;
        this.selectPlayerDialog = selectPlayerDialog;
    }

    @Override
    public void onValueChanged( Player p ) {
        if (p != null) {
            selectPlayerDialog.discard();
            scene.setSeat( -1, GamePlayer.Seat.FRIEND, p );
            // The listener is notified only after clearDuplicateSeats has run.
            scene.clearDuplicateSeats();
            scene.notifySeatListener( GamePlayer.Seat.FRIEND, p );
        }
    }
}
