/*
 * Handles pointer input by opening the canvas text editor as an "Open map link" dialog with empty
 * initial text, and sends the result to the scene's listener.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapMenuLinkListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuLinkListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		scene.canvas.getTextEditor().showDialog("Open map link", "", 1000, 0, scene.sceneListener);
	}
}
