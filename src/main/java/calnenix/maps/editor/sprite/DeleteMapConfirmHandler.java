package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: DeleteMapConfirmHandler. */
class DeleteMapConfirmHandler implements InputHandler {
   final MapDetailsScene owner;
   final ConfirmationDialogScene dialog;

   DeleteMapConfirmHandler(MapDetailsScene owner, ConfirmationDialogScene dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      // Closes the confirmation dialog first, then deletes the map through the owner.
      dialog.discard();
      owner.deleteMap();
   }

}
