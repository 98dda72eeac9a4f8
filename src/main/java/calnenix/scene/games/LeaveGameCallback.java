/*
 * Handles the reply to a unit remove command for one seat. On success, the seat is reopened with
 * no player, pending state and no invite, and the game may finish if a winner is known. The
 * current games scene, the canvas and the optional seat list are then refreshed. A failure leaves
 * the seat unchanged.
 */
package calnenix.scene.games;

import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.command.CommandListener;
import calnenix.net.command.UnitRemoveCommand;
import calnenix.scene.game.SeatListScene;

final class LeaveGameCallback implements CommandListener {
    final UnitRemoveCommand request;
    final GamePlayer game;
    final SeatListScene dialog;

    LeaveGameCallback(final UnitRemoveCommand command, final GamePlayer player, final SeatListScene seatList) {
        this.request = command;
        this.game = player;
        this.dialog = seatList;
    }

    @Override
    public void onComplete(final boolean status) {
        if (!status) {
            if (this.request.getErrorCode() == 43 || this.request.getErrorCode() == 42) {
                System.err.println("TODO");
            }
        } else {
            this.game.player = null;
            this.game.seat = GamePlayer.Seat.OPEN;
            this.game.state = Player.PlayerState.PENDING;
            this.game.invited = false;
            // Runs after the seat is cleared, so the game sees the updated seat.
            this.game.game.finishIfWinnerKnown();
            final CalneNixCanvas canvas = UiFactory.getInstance().canvas;
            canvas.currentGamesScene.onUpdate();
            canvas.refreshScene();
            // The seat list is optional and only refreshed when one was given.
            if (this.dialog != null) {
                this.dialog.refreshModel();
            }
        }
    }
}
