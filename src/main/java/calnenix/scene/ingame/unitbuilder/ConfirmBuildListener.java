/*
 * Confirms the unit builder panel's current selection when the build scene's confirm button
 * receives a pointer event.
 */
package calnenix.scene.ingame.unitbuilder;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ConfirmBuildListener implements InputHandler  {

	final InGameBuildUnitScene scene;

	ConfirmBuildListener(InGameBuildUnitScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite ) {
		this.scene.unitBuilderPanel.confirmSelection();
	}

}
