/*
 * While the button is held, highlights a slot's units on the board renderer and keeps restarting a
 * fade from 140 to 0.
 */
package calnenix.scene.ingame;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.IndexedAction;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.GameBoardRenderer;

/**
 * While pressed, highlights the units of the given slot.
 **/
class MoveSlotPressHandler implements IndexedAction {
	final UnitActionPopup popup;
	final LabeledButton button;
	final byte slot;
	final int highlightColor;

	MoveSlotPressHandler(UnitActionPopup popup, LabeledButton button, byte slot, int highlightColor) {
		this.popup = popup;
		this.button = button;
		this.slot = slot;
		this.highlightColor = highlightColor;
	}

	@Override
	public void visitChild(Sprite2 target, int index) {
		if (button.isPressed()) {
			GameBoardRenderer renderer = popup.game.gameUi;
			// The visible units are refreshed only when the slot changed or the previous fade has
			// finished, e.g. after an owner press lastTouchY is -1, so pressing slot 2 refreshes.
			if (renderer.lastTouchY != slot || renderer.ownerHighlightAnimation.get() == 0) {
				popup.game.gameUi.refreshVisibleUnits(-1, slot);
			}
			// Slot and owner share the renderer's touch fields; clearing lastTouchX to -1 forces
			// the owner handler to refresh on its next press.
			popup.game.gameUi.lastTouchY = slot;
			popup.game.gameUi.lastTouchX = -1;
			popup.game.gameUi.ownerHighlightColor = highlightColor;
			// Reset on every call while pressed, so the highlight stays at 140 while the button is
			// held and only fades once these calls stop.
			popup.game.gameUi.ownerHighlightAnimation.setValue(140);
			popup.game.gameUi.ownerHighlightAnimation.animate(140, 0.0, 250);
		}
	}
}
