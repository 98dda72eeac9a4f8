/*
 * While the button is held, highlights the units of the popup unit's owner on the board renderer,
 * using the same fade as the slot handler.
 */
package calnenix.scene.ingame;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.IndexedAction;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.GameBoardRenderer;

/**
 * While pressed, highlights the units of the selected unit's owner.
 **/
class MoveUnitPressHandler implements IndexedAction {
	final UnitActionPopup popup;
	final LabeledButton button;
	final int highlightColor;

	MoveUnitPressHandler(UnitActionPopup popup, LabeledButton button, int highlightColor) {
		this.popup = popup;
		this.button = button;
		this.highlightColor = highlightColor;
	}

	@Override
	public void visitChild(Sprite2 target, int index) {
		if (button.isPressed()) {
			GameBoardRenderer renderer = popup.game.gameUi;
			// The visible units are refreshed only when the owner changed or the fade has reached
			// 0; a preceding slot press leaves lastTouchX at -1, which forces a refresh.
			if (renderer.lastTouchX != popup.unit.owner || renderer.ownerHighlightAnimation.get() == 0) {
				popup.game.gameUi.refreshVisibleUnits(popup.unit.owner, (byte) -1);
			}
			// Clearing lastTouchY to -1 makes the next slot press refresh.
			popup.game.gameUi.lastTouchX = popup.unit.owner;
			popup.game.gameUi.lastTouchY = -1;
			popup.game.gameUi.ownerHighlightColor = highlightColor;
			// Reset from 140 on each pressed call, so the fade to 0 over 250 only progresses once
			// the button is released.
			popup.game.gameUi.ownerHighlightAnimation.setValue(140);
			popup.game.gameUi.ownerHighlightAnimation.animate(140, 0.0, 250);
		}
	}
}
