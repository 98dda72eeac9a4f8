/*
 * Handles a press of the settings button. It logs the event through the owning menu scene, then
 * pushes a new settings scene, passing null to its constructor.
 */
package calnenix.scene.menu.support;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.scene.menu.shared.SettingsScene;

class SettingsButtonListener implements InputHandler {

    final MenuFullscreenScene owner;

    SettingsButtonListener(MenuFullscreenScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.logEvent("SETTINGS");
        SceneManager.pushScene(new SettingsScene(null));
    }
	
}
