/*
 * Pointer handler that discards the end-turn confirmation dialog and then calls the game's
 * showStartSimulation, in that order.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EndTurnProceedListener implements InputHandler {

   final EndTurnConfirmationDialogScene outer;

   EndTurnProceedListener(EndTurnConfirmationDialogScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.discard();
      outer.game.showStartSimulation();
   }
}
