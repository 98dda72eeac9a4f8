package calnenix.scene.game;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

/**
 * Copies the checkbox state into settings.optionSelected on every toggle.
 */
class SettingToggleListener implements ToggleListener {
    final SelectLocalGameRacesScene outer;

    SettingToggleListener(SelectLocalGameRacesScene outer) {
        this.outer = outer;
    }

    @Override
    public void onToggle(ButtonSprite b, boolean selected) {
        outer.settings.quickStart = selected;
    }
}
