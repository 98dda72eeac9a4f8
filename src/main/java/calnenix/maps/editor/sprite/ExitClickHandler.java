package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: ExitClickHandler. */
class ExitClickHandler implements InputHandler {
   final MapDetailsScene owner;

   ExitClickHandler(MapDetailsScene owner) {
      // Only forwards the click to the owner's schedule confirmation. Pointer and sprite are not
      // used.
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      owner.confirmSchedule();
   }

}
