package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Closes the menu first, then opens the map properties.
 */
class MapMenuCloseListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuCloseListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		scene.discard();
		scene.openMapProperties();
	}
}
