/*
 * Pointer handler that closes the map browser and then starts a game from its map preview panel.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapBrowserFinishAction implements InputHandler {
    final MapBrowserScene scene;

    MapBrowserFinishAction(MapBrowserScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 s) {
        this.scene.discard();
        // The preview is still reached through the scene field after the discard.
        this.scene.mapPreview.startGame();
    }
}
