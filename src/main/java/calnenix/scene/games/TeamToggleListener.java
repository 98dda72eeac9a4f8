/*
 * Saves a changed team toggle and reloads the list with list type 655 when team is on or 658 when
 * it is off.
 */
package calnenix.scene.games;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class TeamToggleListener implements ToggleListener {
    final OpenGamesScene outer;

    TeamToggleListener(OpenGamesScene outer) {
        this.outer = outer;
    }

    @Override
    public void onToggle(ButtonSprite sprite, boolean selected) {
        if (outer.settings.team != selected) {
            outer.settings.team = selected;
            // Turning team on also clears rated and unticks its button before saving, while
            // turning team off leaves rated as it is.
            if (selected) {
                outer.settings.rated = false;
                outer.ratedToggle.setSelected(false);
            }
            outer.settings.save();
            outer.gameList.applySettings(outer.settings, outer.settings.team ? 655 : 658);
        }
    }
}
