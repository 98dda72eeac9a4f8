package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Returns to the map browser from the map menu.
 */
class MapMenuBackListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuBackListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		scene.openMapBrowser();
	}
}
