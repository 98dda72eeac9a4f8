/*
 * Toggles vibration on the canvas and saves settings; the toggle is shown only where the canvas
 * reports vibration support.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class VibrationToggleListener implements ToggleListener {
    final SettingsMenuPanel panel;

    VibrationToggleListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite sprite, boolean selected) {
        panel.canvas.toggleVibration();
        panel.canvas.settings.save();
    }
}
