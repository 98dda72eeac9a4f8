/*
 * On input, discards its FinishedGameInteractionDialogScene and then asks that scene to show its
 * revenge confirmation.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ReplayClickListener implements InputHandler {
    final FinishedGameInteractionDialogScene outer;

    ReplayClickListener(FinishedGameInteractionDialogScene outer) {
        this.outer = outer;
    }

    @Override
    public void onInput(PointerEvent pos, Sprite2 source) {
        outer.discard();
        outer.showConfirmRevenge();
    }
}
