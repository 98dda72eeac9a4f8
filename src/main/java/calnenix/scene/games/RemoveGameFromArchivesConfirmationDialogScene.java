/*
 * A confirmation dialog using text ids 960 and 961. Its confirm button runs a
 * RemoveArchivedGameListener for the game given at construction.
 */
package calnenix.scene.games;

import app.scene.Scene;
import calnenix.command.ServerCommand;
import calnenix.net.map.GameArchiveRequest;
import calnenix.game.session.Game;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class RemoveGameFromArchivesConfirmationDialogScene extends ConfirmationDialogScene {
    private final Game game;
    final Scene scene;

    public RemoveGameFromArchivesConfirmationDialogScene(Game game, Scene scene) {
        super(960, 961);
        this.game = game;
        this.scene = scene;
        initConfirmButton();
    }

    private void initConfirmButton() {
        confirmButton.setInputHandler(new RemoveArchivedGameListener(this));
    }

    final void removeArchivedGame() {
        ServerCommand request;
        // The request is sent with false as its flag and no listener attached, so this class never
        // observes the result.
        request = new GameArchiveRequest(game.id, false);
        request.showOrSend();
    }
}
