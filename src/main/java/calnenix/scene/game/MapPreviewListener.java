/*
 * Pointer handler that closes the map interaction dialog and then submits a preview command for
 * that dialog's map info.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.MapPreviewScene;

class MapPreviewListener implements InputHandler {
    final MapInteractionDialogScene scene;

    MapPreviewListener(MapInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
        scene.discard();
        MapPreviewScene.submitCommand(scene.mapInfo);
    }
}
