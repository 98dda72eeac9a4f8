package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class GameNotStartedCancelListener implements InputHandler {

   final GameNotStartedScene outer;

   GameNotStartedCancelListener(GameNotStartedScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      // The press is handled by the outer scene's start action.
      outer.onStartPressed();
   }
}
