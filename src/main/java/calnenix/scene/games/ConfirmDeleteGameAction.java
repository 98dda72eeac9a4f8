package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Confirm button of the delete dialog: closes it and deletes the game.
 */
class ConfirmDeleteGameAction implements InputHandler {
    final DeleteGameConfirmationDialogScene scene;

    ConfirmDeleteGameAction(DeleteGameConfirmationDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        scene.deleteGame();
    }
}
