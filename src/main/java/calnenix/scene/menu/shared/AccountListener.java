/*
 * Handles a tap on the account button, which the settings panel shows only when logged in. It
 * logs, discards the parent scene, and then opens the default player account scene.
 */
package calnenix.scene.menu.shared;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.player.PlayerAccountScene;

class AccountListener implements InputHandler {
    final SettingsMenuPanel panel;

    AccountListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        panel.log("MY_ACCOUNT");
        panel.parentScene.discard();
        PlayerAccountScene.openDefault();
    }
}
