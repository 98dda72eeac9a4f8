/*
 * Leaves the campaign result scene: it discards the scene, calls confirmRestart for early easy
 * missions, then returns the canvas to the current-games list.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.ai.bot.Mission;

class CampaignResultExitAction implements InputHandler {
	final CampaignResultScene scene;

	CampaignResultExitAction(CampaignResultScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent e, Sprite2 target) {
		scene.discard();
		// Both conditions must hold, e.g. EASY at mission index 9 calls confirmRestart, index 10
		// does not.
		if (scene.game.difficultyLevel.ordinal() == Mission.Difficulty.EASY.ordinal() && scene.game.missionState.index < 10) {
			scene.confirmRestart();
		}
		scene.canvas.goToCurrentGames();
	}
}
