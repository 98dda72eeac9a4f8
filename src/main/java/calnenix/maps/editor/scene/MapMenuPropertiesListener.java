/*
 * Discards the menu scene and then calls openMapProperties on that same scene, both through one
 * reference. The pointer event and the source sprite are ignored.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Closes the menu first, then opens the map properties.
 */
class MapMenuPropertiesListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuPropertiesListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		scene.discard();
		scene.openMapProperties();
	}
}
