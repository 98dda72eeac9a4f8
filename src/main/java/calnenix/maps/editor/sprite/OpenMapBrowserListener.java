/*
 * Calls openMapBrowser on the MapDetailsScene it was built with for every input. The pointer event
 * and the source sprite are not read.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the map browser for the owning details scene.
 */
class OpenMapBrowserListener implements InputHandler {
    final MapDetailsScene outer;

    OpenMapBrowserListener(MapDetailsScene mapDetailsScene) {
        this.outer = mapDetailsScene;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        outer.openMapBrowser();
    }
}
