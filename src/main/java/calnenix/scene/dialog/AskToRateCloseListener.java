/*
 * Input handler that only discards the ask-to-rate dialog; unlike the later and yes handlers it
 * leaves saved boolean 31 unchanged.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class AskToRateCloseListener implements InputHandler {
    final AskToRateDialogScene scene;
    
    AskToRateCloseListener(AskToRateDialogScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.discard();
    }
}
