/*
 * Forwards the music toggle to the panel's toggleMusic, which toggles music and saves settings;
 * the selected argument is unused.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class MusicToggleListener implements ToggleListener {
    final SettingsMenuPanel panel;

    MusicToggleListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite sprite, boolean selected) {
        panel.toggleMusic();
    }
}
