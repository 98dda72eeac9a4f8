/*
 * Switches the build scene to the next race's unit list when the next button receives a pointer
 * event.
 */
package calnenix.scene.ingame.unitbuilder;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class NextUnitTypeListener implements InputHandler  {

	final InGameBuildUnitScene scene;

	NextUnitTypeListener(InGameBuildUnitScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite ) {
		this.scene.selectNextUnitType();
	}

}
