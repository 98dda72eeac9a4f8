/*
 * Confirm-button handler for scheduling a map: it closes the calendar scene, then opens the
 * browser with a history request for the chosen map's server id and the slot's timestamp.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;
import calnenix.net.map.HistoryRequest;

class ScheduleConfirmListener implements InputHandler {

    final MissionMapSelectHandler owner;
    final GameMap map;

    ScheduleConfirmListener(MissionMapSelectHandler handler, GameMap gameMap) {
        owner = handler;
        map = gameMap;
    }

    @Override
    public void onInput(PointerEvent inputHandler, Sprite2 sprite2) {
        owner.owner.calendar.discard();
        SPCCalendarScene.openBrowser(new HistoryRequest(map.info.serverId, owner.owner.timestamp));
    }
}
