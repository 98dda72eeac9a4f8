/*
 * Pushes a new MapSlotMenuDialogScene for the menu scene's map source and edited map. The map is
 * taken from mapSprite when the input arrives, so the map current at that moment is the one saved.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the slot menu for saving (flag true, text 672), unlike MapMenuLoadSlotListener.
 */
class MapMenuSaveSlotListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuSaveSlotListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		SceneManager.pushScene(new MapSlotMenuDialogScene(scene.getText(672), true, scene.mapSprite.getMap(), scene.mapSource));
	}
}
