/*
 * Pointer handler that passes the event and the touched sprite unchanged to the browser scene's
 * alternate action, so the handling logic stays in the scene.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapBrowserDelegateAction implements InputHandler {
    final MapBrowserScene scene;

    MapBrowserDelegateAction(MapBrowserScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 s) {
        this.scene.fireAlternateAction(event, s);
    }
}
