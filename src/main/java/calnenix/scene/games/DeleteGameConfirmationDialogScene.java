/*
 * Asks the player to confirm deleting a game and keeps the game plus a scene to close for the
 * actions it wires up. The confirm button is bound to ConfirmDeleteGameAction after the superclass
 * has created the buttons.
 */
package calnenix.scene.games;

import app.scene.Scene;
import calnenix.net.command.OpenChatCommand;
import calnenix.game.session.Game;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class DeleteGameConfirmationDialogScene extends ConfirmationDialogScene {
    private final Game game;
    /**
     * Package-visible so the confirm action and callback can close this scene.
     */
    final Scene sceneToClose;

    public DeleteGameConfirmationDialogScene(Game game, Scene sceneToClose) {
        super(152, 224);
        this.game = game;
        this.sceneToClose = sceneToClose;
        setupListeners();
    }

    /**
     * Sends an OpenChatCommand for this game. Its result is handled by DeleteGameErrorCallback.
     */
    final void deleteGame() {
        OpenChatCommand chatOnly = new OpenChatCommand(this.game);
        // The listener is attached before showOrSend so the command's result is not missed.
        chatOnly.addListener(new DeleteGameErrorCallback(this, chatOnly));
        chatOnly.showOrSend();
    }

    private void setupListeners() {
        this.confirmButton.setClickHandler(new ConfirmDeleteGameAction(this));
    }
}
