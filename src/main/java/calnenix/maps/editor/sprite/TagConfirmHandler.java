/*
 * Handles the confirm click of the SPC tag dialog. It closes the dialog, then sends a switch-tag
 * message for the map's server id with a SpcTagToggleTask as its callback. The local tag change
 * happens in that task, not here.
 */
package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;
import calnenix.scene.chat.ChatMessageCodec;
import calnenix.scene.dialog.ConfirmationDialogScene;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: TagConfirmHandler. */
class TagConfirmHandler implements InputHandler {
   final MapDetailsScene owner;
   final ConfirmationDialogScene dialog;
   final GameMap map;

   TagConfirmHandler(MapDetailsScene owner, ConfirmationDialogScene dialog,
         GameMap map) {
      this.owner = owner;
      this.dialog = dialog;
      this.map = map;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      dialog.discard();
      SpcTagToggleTask callback = new SpcTagToggleTask(this);
      ChatMessageCodec.sendSwitchTagMessage(map.info.serverId,
            callback);
   }

}
