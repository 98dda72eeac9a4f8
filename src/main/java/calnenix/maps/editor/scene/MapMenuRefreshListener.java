/*
 * Forwards every pointer input to the owning map menu scene's applyOption, ignoring the event
 * details and the source sprite.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapMenuRefreshListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuRefreshListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		scene.applyOption();
	}
}
