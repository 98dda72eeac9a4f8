/*
 * Completion listener for a saved-game request. On success it takes the game now held by the
 * request and selects it in the map browser; on failure it does nothing.
 */
package calnenix.maps.editor.scene;

import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;
import calnenix.city.view.GameMap;

class MapBrowserDownloadCallback implements CommandListener {
    final MapBrowserScene scene;
    final SavedGameRequest request;

    MapBrowserDownloadCallback(MapBrowserScene scene, SavedGameRequest mapSource) {
        this.scene = scene;
        this.request = mapSource;
    }

    @Override // calnenix.command.CommandListener
    public void onComplete(boolean success) {
        if (success) {
            // The game is read only after a successful completion.
            GameMap source = this.request.getGame();
            this.scene.selectMap(source);
        }
    }
}
