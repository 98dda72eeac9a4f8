/*
 * Reacts to the fast mode toggle of the custom game scene by adjusting the time limit and the
 * races offered, then refreshing the player list.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;
import calnenix.game.session.Race;

class CustomGameRatedToggleListener implements ToggleListener {
    final CreateCustomOnlineGameScene outer;

    CustomGameRatedToggleListener(CreateCustomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean flag) {
        // Fast mode stays off on a map that is not rated, whatever the toggle says.
        outer.onlineGame.fastMode = outer.onlineGame.isRatedMap() && flag;
        if (outer.onlineGame.fastMode) {
            if (!outer.onlineGame.isTimeAllowed(outer.onlineGame.timeLimit)) {
                // A disallowed time limit is reset to 1440, and the victory options text is
                // redrawn to show it.
                outer.onlineGame.timeLimit = 1440;
                outer.victoryOptions.updateText();
            }

            outer.themeSelector.setSpecies(outer.onlineGame.allowedRaces);
        } else {
            // With fast mode off, the selector goes back to the default race order.
            outer.themeSelector.setSpecies(Race.DEFAULT_ORDER);
        }

        outer.refreshPlayers();
    }
}
