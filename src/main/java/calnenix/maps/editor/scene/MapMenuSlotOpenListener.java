package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the slot menu with flag false and text 671, unlike the variant with true.
 */
class MapMenuSlotOpenListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuSlotOpenListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		SceneManager.pushScene(new MapSlotMenuDialogScene(scene.getText(671), false, scene.mapSprite.getMap(), scene.mapSource));
	}
}
