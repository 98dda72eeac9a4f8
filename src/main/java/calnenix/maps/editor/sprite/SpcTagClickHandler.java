package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: SpcTagClickHandler. */
class SpcTagClickHandler implements InputHandler {
   final MapDetailsScene owner;

   SpcTagClickHandler(MapDetailsScene owner) {
      // Only forwards the click to the owner's SPC tag confirmation. Pointer and sprite are not
      // used.
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      owner.confirmSpcTagToggle();
   }

}
