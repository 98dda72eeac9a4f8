/*
 * On input, discards its FinishedGameInteractionDialogScene and then opens the game result,
 * reading that scene's game after the discard.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RemoveClickListener implements InputHandler {
    final FinishedGameInteractionDialogScene outer;

    RemoveClickListener(FinishedGameInteractionDialogScene outer) {
        this.outer = outer;
    }

    @Override
    public void onInput(PointerEvent pos, Sprite2 source) {
        outer.discard();
        FinishedGameInteractionDialogScene.openGameResult(outer.game);
    }
}
