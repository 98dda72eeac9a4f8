/*
 * Forwards any pointer input on its sprite to the retry-confirmation scene's onRetry method, so
 * the retry handling stays in the scene itself.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ConfirmRetryListener implements InputHandler {
    final ConfirmToRetryCommandScene scene;
    
    ConfirmRetryListener(ConfirmToRetryCommandScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.onRetry();
    }
}
