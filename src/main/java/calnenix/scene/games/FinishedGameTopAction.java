/*
 * Input handler that closes the finished-game dialog and then asks it to show the share
 * confirmation, in that order.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FinishedGameTopAction implements InputHandler {

    final FinishedGameInteractionDialogScene scene;

    FinishedGameTopAction( FinishedGameInteractionDialogScene scene ) {
        this.scene = scene;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        scene.discard();
        scene.showConfirmShare();
    }
}
