/*
 * Input handler that builds a PlayerRefreshRequest for the canvas's logged player and executes it
 * on every press, ignoring the event and source sprite.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Input handler that triggers an action on the logged player.
 */
class LoggedPlayerActionHandler implements InputHandler {

    final GameButtons buttons;

    LoggedPlayerActionHandler(GameButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        new calnenix.net.request.PlayerRefreshRequest(this.buttons.canvas.loggedPlayer).execute();
    }
}
