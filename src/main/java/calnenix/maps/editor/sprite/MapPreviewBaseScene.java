package calnenix.maps.editor.sprite;

import app.CanvasGraphics;
import app.scene.Scene;
import tbs.scene.layout.SizeSource;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.game.session.GameMode;
import calnenix.net.map.SavedGameRequest;

/**
 * Map details scene that loads and shows the map of the currently selected
 * map record.
 */
public class MapPreviewBaseScene extends MapDetailsScene {

   /**
    * Last record read from boundItem. It is compared by reference to detect a selection change.
    */
   protected MapInfo selectedRecord;

   public MapPreviewBaseScene(Scene parent, GameMode mode) {
      super(parent, mode);
      showGrid = true;
   }

   protected void onMapChanged(GameMap map) {
   }

   /**
    * Receiving maps responses sometime after a newer request. This reference
    * allows to cancel if the scene is closed and ignore previous requests after
    * a new request made.
    */
   SavedGameRequest pendingRequest;

   /** Loads the map of the selected record unless it is already shown. */
   private void requestMapChange() {
      // Compares server ids, so a different record object with the same id does not reload.
      if (getMap().info.serverId == selectedRecord.serverId) {
         // map already shown
         return;
      }
      SavedGameRequest request = new SavedGameRequest(selectedRecord);
      request.addListener(new PendingMapCallback(this, request));
      request.execute();
      // PendingMapCallback clears this only if it still refers to this request.
      pendingRequest = request;
   }

   @Override
   public void updateChildrenReverse() {
      super.updateChildrenReverse();
      // A queued request is cancelled. A running one is only forgotten; its response is still
      // applied if the ids match.
      if (pendingRequest != null) {
         if (pendingRequest.isQueued()) {
            pendingRequest.cancel();
         }
         pendingRequest = null;
      }
   }

   @Override
   protected void drawContent(CanvasGraphics g, float dx, float dy) {
      super.drawContent(g, dx, dy);

      // Avoid loading the same map multiple times
      MapInfo record = (MapInfo) boundItem;
      // Runs on every draw but reloads only when boundItem refers to a different record. Until the
      // new map arrives, the map is INVALID.
      if (selectedRecord != record) {
         selectedRecord = record;
         setMap(GameMap.INVALID);
         if (selectedRecord != null) {
            requestMapChange();
         }
      }
   }

   /**
    * Creates a fixed 500x500 preview of the given map.
    *
    * @param parent
    *           Parent scene.
    * @param map
    *           The {@link GameMap} to display.
    */
   public static MapPreviewBaseScene create(Scene parent, GameMap map) {
      MapPreviewBaseScene v = new ThemedEditorScene(parent,
            GameMode.ONLINE);
      v.resetControls();
      v.policyHeight = v.policyWidth = SizeSource.FIXED;
      v.layoutWeightX = 1f;
      v.layoutWeightY = 1f;
      // A later setAdvancedMode call on this ThemedEditorScene turns game creation back on.
      v.setCreateGameEnabled(false);
      v.setSize(500, 500);
      v.setMap(map);
      return v;
   }
}
