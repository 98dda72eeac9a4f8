/*
 * Input handler that removes the highlight from one dialog button and opens a daily challenge
 * solution scene. All three collaborators are given to the constructor, so one handler always
 * reopens the same scene instance.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.scene.games.DailyChallengeSolutionDialogScene;

/**
 * Input handler that clears the button highlight and shows the daily challenge solution dialog.
 */
class DialogCloseHandler implements InputHandler {

    final GameButtons buttons;
    final LabeledButton dialogButton;
    final DailyChallengeSolutionDialogScene dialogScene;

    DialogCloseHandler(GameButtons gameButtons, LabeledButton button, DailyChallengeSolutionDialogScene scene) {
        this.buttons = gameButtons;
        this.dialogButton = button;
        this.dialogScene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // The highlight is cleared before the push, so the button is no longer marked while the
        // solution scene is on top.
        this.buttons.uiFactory.setButtonHighlight(this.dialogButton, false);
        SceneManager.pushScene(this.dialogScene);
    }
}
