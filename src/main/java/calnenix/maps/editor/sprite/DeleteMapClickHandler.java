/*
 * Forwards a click to the owner scene's confirmDeleteMap without reading the pointer event or the
 * sprite, and deletes nothing itself.
 */
package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: DeleteMapClickHandler. */
class DeleteMapClickHandler implements InputHandler {
   final MapDetailsScene owner;

   DeleteMapClickHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      owner.confirmDeleteMap();
   }

}
