/*
 * Runnable that shows an error dialog holding the given message text when it runs.
 */
package calnenix.game.session;

import calnenix.scene.dialog.DialogScene;

class MessageRunnable implements Runnable {

    final Game game;
    final String message;

    MessageRunnable(Game game, String message) {
        this.game = game;
        this.message = message;
    }

    public void run() {
        DialogScene.createErrorDialog(message);
    }
}
