/*
 * Click handler on the profile bar. It logs a "SETTINGS" event, then pushes a new SettingsScene
 * constructed with a null argument.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.shared.SettingsScene;

class OpenSettingsListener implements InputHandler {
    final ProfileBarScene scene;

    OpenSettingsListener(ProfileBarScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        scene.logEvent("SETTINGS");
        SceneManager.pushScene(new SettingsScene(null));
    }
}
