/*
 * Inverts and saves the hints flag on each toggle; the state argument is ignored, so the flag
 * matches the button only through the panel's initial seeding.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class HintsToggleListener implements ToggleListener {
    final OptionsMenuPanel panel;

    HintsToggleListener(OptionsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean state) {
        panel.canvas.settings.hintsEnabled = !panel.canvas.settings.hintsEnabled;
        panel.canvas.settings.save();
    }
}
