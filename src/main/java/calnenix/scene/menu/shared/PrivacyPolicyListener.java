/*
 * Handles the privacy policy link: logs, discards the dialog, then opens the policy URL from the
 * build config; the button appears only when the build enables it.
 */
package calnenix.scene.menu.shared;

import app.AppContext;
import app.input.PointerEvent;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PrivacyPolicyListener implements InputHandler {
    final SettingsMenuPanel panel;

    PrivacyPolicyListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        panel.log("PRIVACY_POLICY");
        panel.parentScene.discard();
        AppContext.get().openUrl(BuildConfig.privacyPolicyUrl);
    }
}
