/*
 * Runs as the callback of the switch-tag message. It toggles the #SPC tag in the handler's map
 * tags, saves the map to the cache, updates that map's entry in any open map browser and asks the
 * owner scene to refresh its SPC state.
 */
package calnenix.maps.editor.sprite;

import app.scene.SceneManager;
import calnenix.maps.editor.scene.MapBrowserScene;
import calnenix.net.map.SavedGameRequest;

/** Runnable for MapDetailsScene: SpcTagToggleTask. */
class SpcTagToggleTask implements Runnable {
   final TagConfirmHandler handler;

   SpcTagToggleTask(TagConfirmHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      if (handler.map.tags.contains("#SPC")) {
         // Removal replaces every occurrence and then trims, so "a #SPC b" becomes "a  b" with the
         // double space kept; adding appends " #SPC" to the end.
         handler.map.tags = handler.map.tags.replace("#SPC", "").trim();
      } else {
         handler.map.tags = handler.map.tags + " #SPC";
      }
      // Save the tag change and update any open map browser.
      SavedGameRequest.saveToCache(handler.map);
      MapBrowserScene browser = (MapBrowserScene) SceneManager
            .findScene(MapBrowserScene.class);
      // A map browser is optional; when none is open, only the cache and the owner scene are
      // updated.
      if (browser != null) {
         browser.getMapList().mapList.updateItem(
               handler.map.info);
         browser.showOptions(true);
      }
      handler.owner.refreshSpc();
   }

}
