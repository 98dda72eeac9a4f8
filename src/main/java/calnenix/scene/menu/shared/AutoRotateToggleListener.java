/*
 * Inverts and saves the stored auto-rotate flag each time its toggle changes.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class AutoRotateToggleListener implements ToggleListener {
    final OptionsMenuPanel panel;

    AutoRotateToggleListener(OptionsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean state) {
        // The flag is inverted rather than copied from state, so it matches the button only
        // because the panel seeds the button from this same flag.
        panel.canvas.settings.autoRotate = !panel.canvas.settings.autoRotate;
        panel.canvas.settings.save();
    }
}
