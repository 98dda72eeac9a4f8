/*
 * Forwards the sound toggle to the panel's toggleSound, which toggles playback and saves settings;
 * the selected argument is unused.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class SoundToggleListener implements ToggleListener {
    final SettingsMenuPanel panel;

    SoundToggleListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite sprite, boolean selected) {
        panel.toggleSound();
    }
}
