/*
 * Handles the FAQ link: logs the tap, discards the settings dialog, and then opens the FAQ URL
 * taken from the build config.
 */
package calnenix.scene.menu.shared;

import app.AppContext;
import app.input.PointerEvent;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FaqListener implements InputHandler {
    final SettingsMenuPanel panel;

    FaqListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        panel.log("FAQ");
        panel.parentScene.discard();
        AppContext.get().openUrl(BuildConfig.getFaqUrl());
    }
}
