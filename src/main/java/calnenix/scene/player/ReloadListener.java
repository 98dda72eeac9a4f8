/*
 * Delegates the press to the dialog's showConfirmation, giving the dialog as the argument.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ReloadListener implements InputHandler {

    final PlayerInteractionDialogScene owner;

    ReloadListener(PlayerInteractionDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.showConfirmation(owner);
    }

}
