/*
 * Closes the login notice dialog and then opens the player account scene; the owning login request
 * is kept but never read.
 */
package calnenix.account;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.player.PlayerAccountScene;

class DialogCloseListener implements InputHandler {
		final LoginRequest2 owner;
		final DialogScene dialog;

		DialogCloseListener(LoginRequest2 owner, DialogScene dialog) {
			this.owner = owner;
			this.dialog = dialog;
		}

		@Override
		public void onInput(PointerEvent event, Sprite2 evt) {
			dialog.discard();
			PlayerAccountScene.openDefault();
		}
	}
