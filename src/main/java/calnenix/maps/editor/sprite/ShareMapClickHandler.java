/*
 * Copies a serialized deep link to the owner's map to the clipboard through the platform facade,
 * then queues message 1122 in the default message overlay.
 */
package calnenix.maps.editor.sprite;

import app.AppContext;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.DeepLink;
import calnenix.game.ui.MessageOverlay;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: ShareMapClickHandler. */
class ShareMapClickHandler implements InputHandler {
   final MapDetailsScene owner;

   ShareMapClickHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      // Without an info record, nothing is copied or shown; owner.map itself must not be null.
      if (owner.map.info != null) {
         AppContext.get()
               .getPlatformFacade()
               .copyToClipboard(
                     DeepLink.ofMap(owner.map.info).serialize());
         MessageOverlay.enqueueDefault(owner.uiContext.getText(1122));
      }
   }

}
