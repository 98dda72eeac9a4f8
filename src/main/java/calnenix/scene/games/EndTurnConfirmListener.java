/*
 * Pointer handler on the end-turn dialog that discards it and puts the map back into TAKE_ACTION
 * mode, choosing a default cursor when the current one is not valid, then refreshes the status
 * panel.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;

class EndTurnConfirmListener implements InputHandler {

   final EndTurnConfirmationDialogScene outer;

   EndTurnConfirmListener(EndTurnConfirmationDialogScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.discard();
      outer.game.setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
      if (!outer.game.cursor.isValid()) {
         outer.game.selectDefaultCursor();
      }
      outer.game.statusPanel.refresh();
   }
}
