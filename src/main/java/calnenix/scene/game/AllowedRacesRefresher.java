/*
 * Refresh hook that copies the game's allowed races into the theme selector whenever the owning
 * create-game scene refreshes.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.Refreshable;

class AllowedRacesRefresher implements Refreshable {
    final CreateCustomOnlineGameScene this$0;

    AllowedRacesRefresher(CreateCustomOnlineGameScene this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void refresh() {
        // Outside fast mode the selector keeps the species it already shows.
        if (this$0.onlineGame.fastMode) {
            this$0.themeSelector.setSpecies(this$0.onlineGame.allowedRaces);
        }
    }
}
