/*
 * Selectable list entry for a tournament result that opens an achievement dialog for it and clears
 * the list selection when that dialog unloads.
 */
package calnenix.scene.tournament;

import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.MenuItem;

public class TournamentMenuItem extends MenuItem {
    public final TournamentSummary summary;

    public TournamentMenuItem(TournamentSummary summary) {
        // The label comes from getLabel, which gives either a position symbol or text 743 followed
        // by the position.
        super(summary.getDisplayName(), summary.getLabel());
        this.summary = summary;
    }

    @Override
    public void activate(ListScene listScene) {
        Scene scene2 = new TournamentAchievementInteractionDialogScene(summary);
        // Unloading the dialog runs ResetListSelectionTask, which sets the list's selected index
        // to -1.
        scene2.unloadCallback = new ResetListSelectionTask(this, listScene);
        SceneManager.pushScene(scene2);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
