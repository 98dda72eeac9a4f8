/*
 * On input, opens the calendar browser for the scene's map when that map is special; otherwise
 * pushes a dialog with a fixed error message.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.SPCCalendarScene;
import calnenix.net.map.HistoryRequest;
import calnenix.scene.dialog.DialogTextScene;

class SpcCalendarListener implements InputHandler {
    final MapDetailsScene outer;

    SpcCalendarListener(MapDetailsScene mapDetailsScene) {
        this.outer = mapDetailsScene;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        if (outer.map.isSpecial()) {
            SPCCalendarScene.openBrowserForMap(new HistoryRequest(), outer.map);
        } else {
            // The title and message are string literals, not looked up through getText.
            SceneManager.pushScene(new DialogTextScene("ERROR!", "ERROR: no #SPC tag on this map!"));
        }
    }
}
