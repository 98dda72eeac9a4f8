/*
 * Calls toggleReset and saves; the button state is ignored, so the button is seeded from
 * isResetEnabled to match.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class ResetSettingsListener implements ToggleListener {
    final OptionsMenuPanel panel;

    ResetSettingsListener(OptionsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean state) {
        panel.canvas.settings.toggleReset();
        panel.canvas.settings.save();
    }
}
