/*
 * Inverts and saves the left-handed flag on each toggle; the state argument is ignored, so the
 * flag tracks the button only through the panel's seeding.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class LeftHandedToggleListener implements ToggleListener {
    final OptionsMenuPanel panel;

    LeftHandedToggleListener(OptionsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean state) {
        panel.canvas.settings.leftHanded = !panel.canvas.settings.leftHanded;
        panel.canvas.settings.save();
    }
}
