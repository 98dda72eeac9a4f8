package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.SPCCalendarScene;
import calnenix.net.map.HistoryRequest;

/**
 * For supporters: closes the daily challenge and opens the calendar of challenges at its map.
 */
class OpenSpcCalendarAction implements InputHandler {
    final DailyChallengeDialogScene scene;

    OpenSpcCalendarAction(DailyChallengeDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        SPCCalendarScene.openBrowserForMap(new HistoryRequest(), scene.map);
    }
}
