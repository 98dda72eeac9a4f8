/*
 * Whenever the fog button is toggled, its new state is copied into the fog setting of the race
 * selection scene's settings.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class FogToggleListener implements ToggleListener {

    final SelectLocalGameRacesScene outer;

    FogToggleListener(SelectLocalGameRacesScene screen) {
        outer = screen;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean enabled) {
        outer.settings.fogEnabled = enabled;
    }
}
