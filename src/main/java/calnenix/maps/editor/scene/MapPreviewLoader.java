/*
 * Completion listener that opens a map preview scene for the loaded game when its saved-game
 * request succeeds; a failed request opens nothing.
 */
package calnenix.maps.editor.scene;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;

final class MapPreviewLoader implements CommandListener {
    final SavedGameRequest mapSource;

    MapPreviewLoader(SavedGameRequest mapSource) {
        this.mapSource = mapSource;
    }

    @Override // calnenix.command.CommandListener
    public void onComplete(boolean success) {
        if (success) {
            SceneManager.pushScene(new MapPreviewScene(this.mapSource.getGame()));
        }
    }
}
