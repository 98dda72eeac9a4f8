package calnenix.scene.game;

import calnenix.game.session.GamePlayer;
import calnenix.scene.game.selector.dialog.SelectPlayerSeatDialogScene;

class SeatChoiceListener implements SelectPlayerSeatDialogScene.SeatChangeListener {
    final SeatListScene.PlayerSeatRow outer;

    SeatChoiceListener(SeatListScene.PlayerSeatRow parent) {
        outer = parent;
    }

    @Override
    public void onSeatChanged(int totalPlayers, GamePlayer.Seat seat, int remainingCount) {
        outer.refreshStatus();
        // Open and closed seats need no bot setup, so only the seat state is sent; any other seat
        // opens the bot dialog instead.
        if (seat == GamePlayer.Seat.OPEN || seat == GamePlayer.Seat.CLOSED) {
            outer.showPlayerDialog(outer.seat);
        } else {
            outer.showBotSeatDialog();
        }
    }
}
