/*
 * Handles a pointer input by reading the current board's extra text id and, only when it is
 * positive, pushing an info dialog built from that id.
 */
package calnenix.scene.leaderboard;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

class InfoDialogListener implements InputHandler {

	final LeaderboardScene scene;

	InfoDialogListener(LeaderboardScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent p, Sprite2 next) {
		int textId = scene.table.getBoard().getExtraTextId();
		if (textId > 0) {
			SceneManager.pushScene(DialogScene.createInfoDialogById(textId));
		}
	}

}
