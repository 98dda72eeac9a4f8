/*
 * Handles a tap on the About button of the settings panel. It logs the action, discards the
 * panel's parent scene, and then pushes a new About scene.
 */
package calnenix.scene.menu.shared;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.text.AboutScene;

class AboutListener implements InputHandler {
    final SettingsMenuPanel panel;

    AboutListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        panel.log("ABOUT");
        panel.parentScene.discard();
        SceneManager.pushScene(new AboutScene());
    }
}
