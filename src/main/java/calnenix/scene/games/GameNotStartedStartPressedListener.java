/*
 * Pointer handler that forwards a press to the not-started game scene's onStartPressed, ignoring
 * both the pointer event and source sprite.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class GameNotStartedStartPressedListener implements InputHandler {

   final GameNotStartedScene outer;

   GameNotStartedStartPressedListener(GameNotStartedScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.onStartPressed();
   }
}
