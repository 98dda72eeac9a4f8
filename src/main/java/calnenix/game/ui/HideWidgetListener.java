/*
 * Input handler that hides the game's action controller on every input, without reading the event.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class HideWidgetListener implements InputHandler {
	final GameButtons buttons;

	HideWidgetListener(GameButtons buttons) {
		this.buttons = buttons;
	}

	@Override
	public void onInput(final PointerEvent event, final Sprite2 sprite) {
		this.buttons.game.actionController.setVisible(false);
	}
}
