/*
 * Shows a text dialog describing the owner's map: its start mode, and a rules summary that the map
 * settings build from the player count and theme, each under a localized heading.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

/** Click handler for MapDetailsScene: MapInfoClickHandler. */
class MapInfoClickHandler implements InputHandler {
   final MapDetailsScene owner;

   MapInfoClickHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      // When no map is loaded, the click does nothing.
      if (owner.map != null) {
         String rulesText = owner.map.settings.describe(
               owner.map.playerCount, owner.map.getTheme());
         // The message is a heading line, the start mode name, a blank line, a second heading and
         // the rules text; the escaped characters prefix the heading and value lines.
         String message = "\u2502" + owner.uiContext.getString(456)
               + "\n \u2505" + owner.map.startMode.getDisplayName() + "\n" +
               "\n\u2502" + owner.uiContext.getString(1046) + "\n\u2505" + rulesText;
         DialogScene.createTextDialog(owner.uiContext.getText(453), message);
      }
   }

}
