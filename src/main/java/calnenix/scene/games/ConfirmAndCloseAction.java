package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Starting an unrated game with open seats was confirmed: closes the question and goes on to the
 * game settings.
 */
class ConfirmAndCloseAction implements InputHandler {
    final GameNotStartedScene scene;
    final ConfirmationDialogScene dialog;

    ConfirmAndCloseAction(GameNotStartedScene scene, ConfirmationDialogScene dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        dialog.discard();
        scene.openGameSettings();
    }
}
