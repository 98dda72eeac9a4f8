package calnenix.scene.ingame;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.IndexedAction;
import tbs.scene.widget.Sprite2;

/**
 * Shows the button only while a unit is set, the selection badge is shown and a selection exists.
 **/
class UnitPanelVisibilityUpdater implements IndexedAction {
	final UnitActionPopup popup;
	final LabeledButton button;

	UnitPanelVisibilityUpdater(UnitActionPopup popup, LabeledButton button) {
		this.popup = popup;
		this.button = button;
	}

	@Override
	public void visitChild(Sprite2 target, int index) {
		if (popup.unit != null && popup.game.gameUi.hasSelectionBadge && popup.game.actionController.selectedUnit != null) {
			button.visible.set(true);
		} else {
			button.visible.set(false);
		}
	}
}
