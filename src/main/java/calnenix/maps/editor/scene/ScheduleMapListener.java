/*
 * Pointer handler for a calendar slot that opens the map browser for picking a map, passing itself
 * to MissionMapSelectHandler so the later steps can read the slot's map info, date text, calendar
 * and timestamp.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;

class ScheduleMapListener implements InputHandler {
    final SPCCalendarScene scene;
    final GameMap map;
    final MapInfo date;
    final String dateText;
    final SPCCalendarScene calendar;
    final long timestamp;

    ScheduleMapListener(SPCCalendarScene calendarScene, GameMap gameMap, MapInfo mapInfo, String s, SPCCalendarScene calendar, long l) {
        this.scene = calendarScene;
        this.map = gameMap;
        this.date = mapInfo;
        this.dateText = s;
        this.calendar = calendar;
        this.timestamp = l;
    }

    @Override
    public void onInput(PointerEvent inputHandler, Sprite2 sprite2) {
        scene.openMap(scene.mapBrowser, map, new MissionMapSelectHandler(this));
    }
}
