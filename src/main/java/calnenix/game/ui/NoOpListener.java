/*
 * Input handler that ignores every input it receives. It only keeps a reference to its owning
 * buttons.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class NoOpListener implements InputHandler {

    final GameButtons owner;

    NoOpListener(GameButtons owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 sprite) {
    }
}
