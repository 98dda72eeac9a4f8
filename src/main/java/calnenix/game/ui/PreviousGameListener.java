/*
 * Input handler that steps the game queue back by one game, wrapping from the first entry to the
 * last.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PreviousGameListener implements InputHandler {

    final ReplayControlsBar owner;

    PreviousGameListener(ReplayControlsBar owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 sprite) {
        GameQueue.stepGame(-1);
    }
}
