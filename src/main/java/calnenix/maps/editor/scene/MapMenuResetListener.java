/*
 * Returns to the map editor scene and then resets the edited map.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapMenuResetListener implements InputHandler {
    final MapMenuDialogScene scene;

    MapMenuResetListener(MapMenuDialogScene s) {
        scene = s;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        // Pops every scene above MapEditorScene before the reset.
        SceneManager.popScenesUntil(MapEditorScene.class);
        scene.mapSprite.getMap().reset();
    }
}
