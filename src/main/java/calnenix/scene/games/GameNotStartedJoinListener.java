/*
 * Pointer handler that forwards a press to the not-started game scene's onJoinClicked, ignoring
 * both the pointer event and source sprite.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class GameNotStartedJoinListener implements InputHandler {

   final GameNotStartedScene outer;

   GameNotStartedJoinListener(GameNotStartedScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.onJoinClicked();
   }
}
