/*
 * Pointer handler for the not-started game scene that only discards that scene, ignoring the event
 * and source sprite.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class GameNotStartedHideListener implements InputHandler {

   final GameNotStartedScene outer;

   GameNotStartedHideListener(GameNotStartedScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.discard();
   }
}
