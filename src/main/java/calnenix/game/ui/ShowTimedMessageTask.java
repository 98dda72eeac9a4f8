package calnenix.game.ui;

import calnenix.game.session.BoardPosition;

/**
 * Runnable that shows a message with its error code, tied to no board position.
 */
final class ShowTimedMessageTask implements Runnable {
    final String text;
    final int errorCode;

    ShowTimedMessageTask(String text, int errorCode) {
        this.text = text;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        MessageOverlay.displayMessage(text, errorCode, BoardPosition.INVALID);
    }
}
