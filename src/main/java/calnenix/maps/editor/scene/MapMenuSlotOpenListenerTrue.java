package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the slot menu with flag true and text 672, unlike the variant with false.
 */
class MapMenuSlotOpenListenerTrue implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuSlotOpenListenerTrue(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		SceneManager.pushScene(new MapSlotMenuDialogScene(scene.getText(672), true, scene.mapSprite.getMap(), scene.mapSource));
	}
}
