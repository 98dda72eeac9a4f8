/*
 * Completion callback of a saved game request; on success it pushes a map editor scene built from
 * the game the request loaded, and on failure nothing happens.
 */
package calnenix.scene.game;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;
import calnenix.maps.editor.scene.MapEditorScene;

class MapEditorOpenListener implements CommandListener {
    final ConfirmMapEditListener parent;
    final SavedGameRequest request;

    MapEditorOpenListener(ConfirmMapEditListener listener, SavedGameRequest gameRequest) {
        parent = listener;
        request = gameRequest;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            SceneManager.pushScene(new MapEditorScene(request.getGame()));
        }
    }
}
