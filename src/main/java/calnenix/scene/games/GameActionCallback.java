/*
 * Completion callback for the confirm request. On success it marks the logged player ready, and if
 * shareAfter was set it shares the game and queues text 1122 as an overlay message. Failure
 * changes nothing.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;

class GameActionCallback implements CommandListener {
    final ConfirmRequestListener listener;

    GameActionCallback(ConfirmRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            this.listener.scene.game.getLoggedPlayer().ready = true;
            if (this.listener.shareAfter) {
                this.listener.scene.shareGame();
                MessageOverlay.enqueueDefault(this.listener.scene.getText(1122));
            }
        }

    }
}
