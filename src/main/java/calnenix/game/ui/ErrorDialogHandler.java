package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

/**
 * Input handler that shows a dialog built from two text ids.
 */
class ErrorDialogHandler implements InputHandler {

    final GameButtons buttons;

    ErrorDialogHandler(GameButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // The dialog text comes from two fixed text ids and does not depend on the event or game
        // state.
        DialogScene.createDialogFromIds(1444, 1463);
    }
}
