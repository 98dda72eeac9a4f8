/*
 * Passes the info record of the owner's current map to MapPreviewScene.submitCommand on click;
 * owner.map must be set, and the pointer event and sprite are not read.
 */
package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.MapPreviewScene;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: PreviewMapClickHandler. */
class PreviewMapClickHandler implements InputHandler {
   final MapDetailsScene owner;

   PreviewMapClickHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      MapPreviewScene.submitCommand(owner.map.info);
   }

}
