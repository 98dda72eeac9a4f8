package calnenix.scene.games;

import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.scene.dialog.DialogScene;

/**
 * Result of deleting a game. On success the scene the game was deleted from closes and the current
 * games show; on failure an error is shown, unless the request was cancelled.
 */
class DeleteGameErrorCallback implements CommandListener {
    final DeleteGameConfirmationDialogScene scene;
    final ServerCommand command;

    DeleteGameErrorCallback(DeleteGameConfirmationDialogScene scene, ServerCommand command) {
        this.scene = scene;
        this.command = command;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            if (scene.sceneToClose != null) {
                SceneManager.removeOptionalScene(scene.sceneToClose);
            }
            UiFactory.getCanvas().goToCurrentGames();
        } else if (!command.isCancelled()) {
            DialogScene.createErrorDialogById(1023);
        }
    }
}
