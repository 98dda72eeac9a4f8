/*
 * Stores and saves the notifications setting when its toggle changes.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class NotificationsToggleListener implements ToggleListener {
    final OptionsMenuPanel panel;

    NotificationsToggleListener(OptionsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean state) {
        // Unlike most of these toggles, it copies the button's new state instead of inverting the
        // field, so it cannot drift from the button.
        panel.canvas.settings.notifications = state;
        panel.canvas.settings.save();
    }
}
