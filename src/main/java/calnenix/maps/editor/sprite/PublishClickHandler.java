/*
 * Forwards a click to the owner scene's showPublishDialog without reading the pointer event or the
 * sprite.
 */
package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: PublishClickHandler. */
class PublishClickHandler implements InputHandler {
   final MapDetailsScene owner;

   PublishClickHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      owner.showPublishDialog();
   }

}
