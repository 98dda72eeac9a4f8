/*
 * Listens for the completion of one map load started by MapPreviewBaseScene. On success it shows
 * the loaded map only if its server id still matches the scene's selected record, and it clears
 * the scene's pending request when that request is this one.
 */
package calnenix.maps.editor.sprite;

import calnenix.city.view.GameMap;
import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;

/** Callback anchor for MapPreviewBaseScene: PendingMapCallback. */
class PendingMapCallback implements CommandListener {
   final MapPreviewBaseScene owner;
   final SavedGameRequest request;

   PendingMapCallback(MapPreviewBaseScene owner, SavedGameRequest request) {
      this.owner = owner;
      this.request = request;
   }

   @Override
   public void onComplete(boolean succeeded) {
      if (succeeded) {
         GameMap loadedMap = request.getGame();
         // Ignore response if the selection has changed since the request.
         if (loadedMap.info.serverId == owner.selectedRecord.serverId) {
            // onMapChanged runs before setMap, so the hook sees the new map before the scene holds
            // it.
            owner.onMapChanged(loadedMap);
            owner.setMap(loadedMap);
            // A newer request may have replaced pendingRequest; this check keeps that newer one
            // tracked.
            if (request == owner.pendingRequest) {
               owner.pendingRequest = null;
            }
         }
      }
   }

}
