package calnenix.game.ui;

import calnenix.game.session.BoardPosition;

/**
 * Deferred call to displayPriorityMessage, queued by enqueuePriorityMessage so the overlay is
 * created during the scene manager's pre-update pass.
 */
final class ShowPriorityMessageTask implements Runnable {

    final String message;
    final int durationMillis;
    final BoardPosition target;
    final boolean priority;

    ShowPriorityMessageTask(String message, int durationMillis, BoardPosition target, boolean priority) {
        this.message = message;
        this.durationMillis = durationMillis;
        this.target = target;
        this.priority = priority;
    }

    @Override
    public void run() {
        MessageOverlay.displayPriorityMessage(this.message, this.durationMillis, this.target, this.priority);
    }
}
