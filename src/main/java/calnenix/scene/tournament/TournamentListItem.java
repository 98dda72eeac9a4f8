/*
 * Selectable list entry for a game that opens an achievement dialog for the game's tournament
 * entry and clears the list selection when that dialog unloads.
 */
package calnenix.scene.tournament;

import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.game.session.Game;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.MenuItem;

public class TournamentListItem extends MenuItem {
    public final Game tournament;

    public TournamentListItem(Game t, String remote_tournament_name) {
        super(remote_tournament_name);
        this.tournament = t;
    }

    @Override
    public void activate(ListScene listScene) {
        // A new tournament entry is created from the game on every activation.
        Scene scene2 = new TournamentAchievementInteractionDialogScene(tournament.createTournamentEntry());
        // The unload callback resets the list's selected index, so the row is not left selected
        // after the dialog closes.
        scene2.unloadCallback = new TournamentListResetTask(this, listScene);
        SceneManager.pushScene(scene2);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
