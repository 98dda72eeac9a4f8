/*
 * Completion callback for a saved-game request that, on success only, pushes a new MapEditorScene
 * built from the fetched game map; a failed request leaves the current scene in place.
 */
package calnenix.maps.editor.scene;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;

class MapEditorOpenListener implements CommandListener {
    final MapViewResponseHandler owner;
    final SavedGameRequest dialog;

    MapEditorOpenListener(MapViewResponseHandler handler, SavedGameRequest request) {
        owner = handler;
        dialog = request;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {// OPEN EDITOR
            SceneManager.pushScene(new MapEditorScene(dialog.getGame()));
        }
    }
}
