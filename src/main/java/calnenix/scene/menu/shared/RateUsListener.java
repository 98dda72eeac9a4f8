/*
 * Logs the rate-us tap, discards the dialog and opens the rate URL supplied by the platform
 * facade; the row appears only with external links enabled.
 */
package calnenix.scene.menu.shared;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RateUsListener implements InputHandler {
    final SettingsMenuPanel panel;

    RateUsListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        panel.log("RATE_US");
        panel.parentScene.discard();
        AppContext.get().openUrl(AppContext.get().getPlatformFacade().getRateUrl());
    }
}
