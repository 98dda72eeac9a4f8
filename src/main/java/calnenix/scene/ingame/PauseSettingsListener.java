/*
 * Pause-menu handler that logs SETTINGS, discards the pause menu before pushing a SettingsScene
 * for the same game onto the scene stack.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.shared.SettingsScene;

class PauseSettingsListener implements InputHandler {

	final InGamePauseMenuScene scene;

	PauseSettingsListener(final InGamePauseMenuScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(final PointerEvent event, final Sprite2 source) {
		scene.logEvent("SETTINGS");
		scene.discard();
		SceneManager.pushScene(new SettingsScene(scene.game));
	}
}
