/*
 * Completion callback for the saved-game request started by SPCCalendarClickListener; on success
 * it selects the fetched map in the calendar scene's map browser, applies its info, enables the
 * browse button and pushes that browser scene, and on failure it does nothing.
 */
package calnenix.maps.editor.scene;

import app.scene.SceneManager;
import calnenix.city.view.GameMap;
import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;

class MapBrowserConfirmListener implements CommandListener {
    final SPCCalendarClickListener owner;
    final SavedGameRequest dialog;

    MapBrowserConfirmListener(SPCCalendarClickListener listener, SavedGameRequest request) {
        owner = listener;
        dialog = request;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            GameMap map = dialog.getGame();
            owner.scene.mapBrowser.selectMap(map);
            owner.scene.mapBrowser.applyMapInfo(map);
            MapBrowserScene scene = owner.scene.mapBrowser;
            scene.showBrowseButton = true;
            SceneManager.pushScene(scene);
        }
    }
}
