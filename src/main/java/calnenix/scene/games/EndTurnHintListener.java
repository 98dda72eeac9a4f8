/*
 * Discards the end-turn dialog, then queues its hint text, worded for the current turn player's
 * race, as a timed message whose duration is estimated from that same text.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;

class EndTurnHintListener implements InputHandler {

   final EndTurnConfirmationDialogScene outer;

   EndTurnHintListener(EndTurnConfirmationDialogScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.discard();
      String text = outer.hint.getDescription(outer.app, outer.game.getCurrentTurnPlayer().race);
      MessageOverlay.enqueueTimed(text, MessageOverlay.estimateDuration(text));
   }
}
