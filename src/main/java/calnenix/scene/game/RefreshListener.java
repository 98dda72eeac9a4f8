/*
 * Command listener that refreshes its seat row on completion, whether or not the command
 * succeeded.
 */
package calnenix.scene.game;

import calnenix.command.CommandListener;

class RefreshListener implements CommandListener {
    
    final SeatListScene.PlayerSeatRow seatRow;
    
    RefreshListener(SeatListScene.PlayerSeatRow seatRow) {
        this.seatRow = seatRow;
    }

    @Override
    public void onComplete(boolean success) {
        seatRow.refresh();
    } 
}
