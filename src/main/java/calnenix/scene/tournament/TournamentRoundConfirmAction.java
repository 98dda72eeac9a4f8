/*
 * Forwards any pointer input on its sprite to the entry's register handler, ignoring both the
 * event and the sprite.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class TournamentRoundConfirmAction implements InputHandler {
	final TournamentListScene.TournamentInfoSprite info;

	TournamentRoundConfirmAction(TournamentListScene.TournamentInfoSprite info) {
		this.info = info;
	}

	@Override
	public void onInput(PointerEvent input, Sprite2 trigger) {
		info.onRegisterClicked();
	}
}
