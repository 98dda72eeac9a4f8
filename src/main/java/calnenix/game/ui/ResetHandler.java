package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Button input handler that steps the game replay back.
 */
class ResetHandler implements InputHandler {

    final GameButtons buttons;

    ResetHandler(GameButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // Acts on the game directly rather than through a replay panel; the event is ignored.
        this.buttons.game.stepReplayBack();
    }
}
