/*
 * Confirms a choice in the map browser: it discards the browser scene, then reports the browser's
 * current map to the listener.
 */
package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.MapBrowserScene;
import calnenix.maps.editor.sprite.SelectionListener;

final class MapBrowserConfirmListener implements InputHandler {

   final MapBrowserScene scene;
   final SelectionListener callback;

   MapBrowserConfirmListener(MapBrowserScene map, SelectionListener callback) {
      this.scene = map;
      this.callback = callback;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 sprite) {
      scene.discard();
      // Nothing is reported when no map is current or no listener was given.
      if (scene.getCurrentMap() != null && callback != null) {
         callback.onSelect(scene.getCurrentMap());
      }
   }

}
