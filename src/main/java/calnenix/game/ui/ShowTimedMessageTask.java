package calnenix.game.ui;

import calnenix.game.session.BoardPosition;

/**
 * Runnable that shows a message for its duration in milliseconds, tied to no board position.
 */
final class ShowTimedMessageTask implements Runnable {
    final String text;
    final int durationMillis;

    ShowTimedMessageTask(String text, int durationMillis) {
        this.text = text;
        this.durationMillis = durationMillis;
    }

    @Override
    public void run() {
        MessageOverlay.displayMessage(text, durationMillis, BoardPosition.INVALID);
    }
}
