/*
 * Saves a changed rated toggle into the scene's settings and reloads the list with list type 657
 * when rated is on or 654 when it is off. A toggle to the current value does nothing.
 */
package calnenix.scene.games;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class RatedToggleListener implements ToggleListener {
    final OpenGamesScene outer;

    RatedToggleListener(OpenGamesScene outer) {
        this.outer = outer;
    }

    @Override
    public void onToggle(ButtonSprite sprite, boolean selected) {
        if (outer.settings.rated != selected) {
            outer.settings.rated = selected;
            outer.settings.save();
            outer.gameList.applySettings(outer.settings, outer.settings.rated ? 657 : 654);
        }
    }
}
