/*
 * Opens the canvas text editor filled with a force-rated command for the owner's current map,
 * built from its server id; the editor reports back through the owner's trialListener.
 */
package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: ForceRatedClickHandler. */
class ForceRatedClickHandler implements InputHandler {
   final MapDetailsScene owner;

   ForceRatedClickHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      // The command text is built here, so a map with serverId 42 gives "/force rated map 42 for
      // 14 days"; owner.map and its info must be set.
      owner.uiContext
            .canvas
            .getTextEditor()
            .showDialog("Force rated ...",
                  "/force rated map " + owner.map.info.serverId
                        + " for 14 days", 1000, 0, owner.trialListener);
   }

}
