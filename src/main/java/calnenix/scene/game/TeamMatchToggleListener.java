/*
 * Toggle callback bound to one SelectLocalGameRacesScene; the choice lives only in that scene's
 * settings object, with no refresh or other side effect.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

/**
 * Copies the checkbox state into settings.teamMatch on every toggle.
 */
class TeamMatchToggleListener implements ToggleListener {
    final SelectLocalGameRacesScene outer;

    TeamMatchToggleListener(SelectLocalGameRacesScene outer) {
        this.outer = outer;
    }

    @Override
    public void onToggle(ButtonSprite b, boolean selected) {
        outer.settings.teamMatch = selected;
    }
}
