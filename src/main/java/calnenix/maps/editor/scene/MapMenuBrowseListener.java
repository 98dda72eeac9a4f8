/*
 * Calls openMapBrowser on the MapMenuDialogScene it was built with for every input, ignoring the
 * pointer event and the source sprite.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the map browser from the map menu.
 */
class MapMenuBrowseListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuBrowseListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		scene.openMapBrowser();
	}
}
