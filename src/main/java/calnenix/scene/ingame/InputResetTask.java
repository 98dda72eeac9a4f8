package calnenix.scene.ingame;

import app.scene.PointerManager;

/**
 * Runnable that resets the pointer manager, lays out the in-game scene and resets its input, in
 * that order.
 */
class InputResetTask implements Runnable {
	final UnitActionPopup popup;
	final InGameScene scene;

	InputResetTask(UnitActionPopup popup, InGameScene scene) {
		this.popup = popup;
		this.scene = scene;
	}

	@Override
	public void run() {
		PointerManager.reset();
		scene.layout();
		scene.resetInput();
	}

	@Override
	public String toString() {
		// Prefixes the default identity so this task is recognisable when printed.
		return "InputReset:" + super.toString();
	}
}
