/*
 * Leave button handler of a GameNotStartedScene; it holds only that scene and discards nothing
 * itself.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class GameNotStartedLeaveListener implements InputHandler {

   final GameNotStartedScene outer;

   GameNotStartedLeaveListener(GameNotStartedScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      // The press opens the outer scene's leave confirmation.
      outer.showLeaveConfirmation();
   }
}
