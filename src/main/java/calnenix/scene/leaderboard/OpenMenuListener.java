/*
 * Pointer handler that pushes a leaderboard selection menu dialog over the given scene, built with
 * the scene and the fixed arguments 774 and false.
 */
package calnenix.scene.leaderboard;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenMenuListener implements InputHandler {

	final LeaderboardScene scene;

	OpenMenuListener(LeaderboardScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent p, Sprite2 next) {
		SceneManager.pushScene(new SelectLeaderboardMenuDialogScene(scene, 774, false));
	}

}
