/*
 * Completion listener for a history request. On success it opens a calendar scene with the
 * request's entriesByDate and the map it was given; a failure opens nothing.
 */
package calnenix.maps.editor.scene;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.map.HistoryRequest;
import calnenix.city.view.GameMap;

final class SPCCalendarOpener implements CommandListener {
    final HistoryRequest holder;
    final GameMap map;

    SPCCalendarOpener(HistoryRequest holder, GameMap map) {
        this.holder = holder;
        this.map = map;
    }

    @Override // calnenix.command.CommandListener
    public void onComplete(boolean success) {
        if (success) {
            SceneManager.pushScene(new SPCCalendarScene(this.holder.entriesByDate, this.map));
        }
    }
}
