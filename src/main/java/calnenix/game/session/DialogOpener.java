package calnenix.game.session;

import calnenix.scene.dialog.DialogScene;

/**
 * Shows the error dialog 68 and wires its close listener.
 */
class DialogOpener implements Runnable {

    final Game game;

    DialogOpener(Game game) {
        this.game = game;
    }

    public void run() {
        // Error dialog 68. Closing it saves the game and returns to the menu.
        DialogScene dc = DialogScene.createErrorDialogById(68);
        dc.setCloseListener(new DialogCloseListener(this, dc));
    }
}
