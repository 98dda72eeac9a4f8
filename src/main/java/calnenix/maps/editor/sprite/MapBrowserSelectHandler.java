/*
 * Applies the map chosen in a map browser to the owner scene. It closes the browser, makes the
 * browser's current map the owner's map and reports it to the owner's selection listener, if one
 * is set.
 */
package calnenix.maps.editor.sprite;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.MapBrowserScene;
import app.input.PointerEvent;

/** Click handler for MapDetailsScene: MapBrowserSelectHandler. */
class MapBrowserSelectHandler implements InputHandler {
   final MapDetailsScene owner;
   final MapBrowserScene browser;

   MapBrowserSelectHandler(MapDetailsScene owner, MapBrowserScene browser) {
      this.owner = owner;
      this.browser = browser;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      browser.discard();
      // The browser is discarded first, so it closes even when nothing was selected; with no
      // current map the owner is left unchanged.
      if (browser.getCurrentMap() != null) {
         owner.setMap(browser.getCurrentMap());
         if (owner.selectionListener != null) {
            // Passes owner.map as it stands after setMap, so the listener sees what the scene
            // stored.
            owner.selectionListener.onSelect(owner.map);
         }
      }
   }

}
