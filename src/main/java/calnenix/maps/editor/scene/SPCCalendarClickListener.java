/*
 * Pointer handler for a calendar slot that sends a saved-game request for the slot's map info and
 * lets MapBrowserConfirmListener open the browser when it completes.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.MapInfo;
import calnenix.net.map.SavedGameRequest;

/**
 * Loads the map of a calendar slot and shows it in the map browser.
 */
class SPCCalendarClickListener implements InputHandler {
    final SPCCalendarScene scene;
    final MapInfo date;

    SPCCalendarClickListener(SPCCalendarScene calendarScene, MapInfo mapInfo) {
        scene = calendarScene;
        date = mapInfo;
    }

    @Override
    public void onInput(PointerEvent inputHandler, Sprite2 sprite2) {
        SavedGameRequest request = new SavedGameRequest(date);
        request.setSkipCache(false);
        // The listener is added before showOrSend so the completion reaches it.
        request.addListener(new MapBrowserConfirmListener(this, request));
        request.showOrSend();
    }
}
