/*
 * Input handler that forwards its fixed action type to the popup's performAction on any input, so
 * each action button holds its own instance.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.action.Action;

/**
 * Callback for the action popup.
 **/
class SelectUnitAction implements InputHandler {
	final UnitActionPopup popup;
	final Action.ActionType actionType;

	SelectUnitAction(UnitActionPopup popup, Action.ActionType actionType) {
		this.popup = popup;
		this.actionType = actionType;
	}

	@Override
	public void onInput(PointerEvent e, Sprite2 target) {
		popup.performAction(actionType);
	}
}
