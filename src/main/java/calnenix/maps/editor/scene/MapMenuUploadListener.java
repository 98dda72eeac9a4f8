/*
 * Pops back to the map editor scene, then starts the map upload through the menu dialog.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapMenuUploadListener implements InputHandler {
    final MapMenuDialogScene scene;

    MapMenuUploadListener(MapMenuDialogScene s) {
        scene = s;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        SceneManager.popScenesUntil(MapEditorScene.class);
        scene.uploadMap();
    }
}
