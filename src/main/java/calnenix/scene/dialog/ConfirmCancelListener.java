/*
 * Forwards any pointer input on its sprite to the retry-confirmation scene's onCancelRetry method;
 * all cancel handling lives in that scene.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ConfirmCancelListener implements InputHandler {
    final ConfirmToRetryCommandScene scene;
    
    ConfirmCancelListener(ConfirmToRetryCommandScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.onCancelRetry();
    }
}
