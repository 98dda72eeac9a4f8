/*
 * Closes the ask-to-rate dialog and then stores true under saved-value key 31, the same key the
 * yes handler sets; no link is opened here.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.SavedValues;

class AskToRateLaterListener implements InputHandler {
    final AskToRateDialogScene scene;
    
    AskToRateLaterListener(AskToRateDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.discard();
        SavedValues.saveBoolean((byte) 31, true);
    }
}
