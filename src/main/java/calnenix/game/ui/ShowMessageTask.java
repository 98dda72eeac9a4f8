package calnenix.game.ui;

import calnenix.game.session.BoardPosition;

/**
 * Holds displayMessage's arguments so the call runs later as a scene-manager pre-update task.
 */
final class ShowMessageTask implements Runnable {

    final String message;
    final int durationMillis;
    final BoardPosition target;

    ShowMessageTask(String message, int durationMillis, BoardPosition target) {
        this.message = message;
        this.durationMillis = durationMillis;
        this.target = target;
    }

    @Override
    public void run() {
        MessageOverlay.displayMessage(this.message, this.durationMillis, this.target);
    }
}
