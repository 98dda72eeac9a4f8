/*
 * Input handler for the exit button, choosing among three outcomes from the state of the game. A
 * finished game with a valid logged player resets the screen, and a preview exits straight away. A
 * full replay first asks for confirmation in a ConfirmationDialogScene whose confirm button gets a
 * ConfirmWorkflowHandler, which discards the dialog and then exits through the same workflow. Any
 * other state leaves the press without effect.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.action.ReplayController;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Button input handler for exiting the game.
 */
class ExitHandler implements InputHandler {

    final GameButtons buttons;

    ExitHandler(GameButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // Branch order matters: a finished game is checked before preview mode, and the replay
        // check is last, so it runs only when neither of the first two matches.
        if (this.buttons.isFinished() && this.buttons.game.getLoggedPlayer().isValid()) {
            this.buttons.canvas.workflow.resetScreen(this.buttons.game);
        } else if (this.buttons.isPreview()) {
            this.buttons.canvas.workflow.exitGame(this.buttons.game);
        } else if (this.buttons.game.playback != null
                && this.buttons.game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {
            final String path = this.buttons.getText(221);
            ConfirmationDialogScene scene = new ConfirmationDialogScene(this.buttons.getText(106), path);
            // The confirm handler keeps a reference to this handler to reach the workflow and the
            // game through buttons.
            scene.confirmButton.setInputHandler(new ConfirmWorkflowHandler(this, scene));
            SceneManager.pushScene(scene);
        }
    }
}
