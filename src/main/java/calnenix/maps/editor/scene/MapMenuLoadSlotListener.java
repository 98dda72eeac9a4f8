/*
 * Pushes a new MapSlotMenuDialogScene built from the menu scene's map source and edited map. The
 * map is read from mapSprite when the input arrives, not when the listener is built.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the slot menu for loading (flag false, text 671), unlike MapMenuSaveSlotListener.
 */
class MapMenuLoadSlotListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuLoadSlotListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		SceneManager.pushScene(new MapSlotMenuDialogScene(scene.getText(671), false, scene.mapSprite.getMap(), scene.mapSource));
	}
}
