/*
 * Pointer input handler that passes any input on its sprite to the owning result scene's exit(),
 * ignoring the event details.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Exits the {@link GameResultScene}.
 */
class ExitAction implements InputHandler {
    final GameResultScene scene;
    
    ExitAction(GameResultScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 src) {
        scene.exit();
    }
}
