/*
 * Handles the dialog's yes choice in three steps: discard the dialog, store true under saved-value
 * key 31, then open the platform facade's rate URL through the app context.
 */
package calnenix.scene.dialog;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.SavedValues;

class AskToRateYesListener implements InputHandler {
    final AskToRateDialogScene scene;
    
    AskToRateYesListener(AskToRateDialogScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.discard();
        SavedValues.saveBoolean((byte) 31, true);
        AppContext.get().openUrl(AppContext.get().getPlatformFacade().getRateUrl());
    }
}
