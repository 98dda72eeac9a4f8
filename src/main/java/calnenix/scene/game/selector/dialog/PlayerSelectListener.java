/*
 * Observer for the player picker. For a non-null choice, it discards the picker dialog and passes
 * the player to the seat scene's seatPlayer. A null value is ignored.
 */
package calnenix.scene.game.selector.dialog;

import app.scene.sprite.gui.ValueObserver;

import calnenix.game.session.Player;
import calnenix.scene.player.SelectPlayerDialogScene;

class PlayerSelectListener implements ValueObserver<Player> {

    final SelectPlayerSeatDialogScene scene;
    final SelectPlayerDialogScene selectPlayerDialog;

    PlayerSelectListener( SelectPlayerSeatDialogScene scene, SelectPlayerDialogScene selectPlayerDialog ) {
        this.scene = scene;
        this.selectPlayerDialog = selectPlayerDialog;
    }

    @Override
    public void onValueChanged( Player p ) {
        if (p != null) {
            selectPlayerDialog.discard();
            scene.seatPlayer( p );
        }
    }
}
