/*
 * Pause-menu handler for deleting the game. It logs DELETE_GAME, discards the pause menu, then
 * pushes a confirmation dialog built from the game and its in-game scene, which carries out the
 * decision.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.games.DeleteGameConfirmationDialogScene;

class PauseDeleteGameListener implements InputHandler {

	final InGamePauseMenuScene scene;

	PauseDeleteGameListener(final InGamePauseMenuScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(final PointerEvent event, final Sprite2 source) {
		scene.logEvent("DELETE_GAME");
		scene.discard();
		SceneManager.pushScene(new DeleteGameConfirmationDialogScene(scene.game, scene.game.inGameScene));
	}

}
