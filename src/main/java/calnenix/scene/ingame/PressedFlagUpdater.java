package calnenix.scene.ingame;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.IndexedAction;
import tbs.scene.widget.Sprite2;

/**
 * Keeps the game's forced-visible flag in sync with the button's pressed state.
 **/
class PressedFlagUpdater implements IndexedAction {
	final UnitActionPopup popup;
	final LabeledButton button;

	PressedFlagUpdater(UnitActionPopup popup, LabeledButton button) {
		this.popup = popup;
		this.button = button;
	}

	@Override
	public void visitChild(Sprite2 target, int index) {
		// Written on every visit, so forcedVisible is true exactly while the button is held.
		if (button.isPressed()) {
			popup.game.forcedVisible = true;
		} else {
			popup.game.forcedVisible = false;
		}
	}
}
