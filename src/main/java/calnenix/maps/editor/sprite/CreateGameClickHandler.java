/*
 * Forwards any click on its sprite to the owner scene's startGame without reading the pointer
 * event or the sprite.
 */
package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: CreateGameClickHandler. */
class CreateGameClickHandler implements InputHandler {
   final MapDetailsScene owner;

   CreateGameClickHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      owner.startGame();
   }

}
