/*
 * Reacts to a seat change from the seat dialog by redrawing the panel's seat row from the settings
 * and then calling the panel's optional onChanged callback; the event's own arguments are not
 * read.
 */
package calnenix.scene.game.setup;

import calnenix.game.session.GamePlayer;
import calnenix.scene.game.selector.dialog.SelectPlayerSeatDialogScene;

class SeatSelectedListener implements SelectPlayerSeatDialogScene.SeatChangeListener {
    final PlayerSeatPanel panel;

    SeatSelectedListener(PlayerSeatPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSeatChanged(int player, GamePlayer.Seat seatState, int slot) {
        panel.refreshSeatLabel();
        if (panel.onChanged != null) {
            panel.onChanged.refresh();
        }
    }

}
