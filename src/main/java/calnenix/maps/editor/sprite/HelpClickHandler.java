package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: HelpClickHandler. */
class HelpClickHandler implements InputHandler {
   final MapDetailsScene owner;

   HelpClickHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      // Starts the owner's game. The pointer and sprite are not used.
      owner.startGame();
   }

}
