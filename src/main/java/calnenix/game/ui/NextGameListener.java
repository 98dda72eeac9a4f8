/*
 * Input handler that steps the game queue forward by one game, wrapping from the last entry back
 * to the first.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class NextGameListener implements InputHandler {

    final ReplayControlsBar owner;

    NextGameListener(ReplayControlsBar owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 sprite) {
        GameQueue.stepGame(1);
    }
}
