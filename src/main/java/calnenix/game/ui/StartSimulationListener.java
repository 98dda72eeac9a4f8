/*
 * Calls showStartSimulation on the game reached through GameButtons for every pointer input. The
 * handler keeps no state beyond that GameButtons reference.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class StartSimulationListener implements InputHandler {
	final GameButtons buttons;

	StartSimulationListener(GameButtons buttons) {
		this.buttons = buttons;
	}

	@Override
	public void onInput(final PointerEvent pointerEvent, final Sprite2 zIndex) {
		// Ignores the event and sprite; any input calls showStartSimulation.
		this.buttons.game.showStartSimulation();
	}
}
