/*
 * Represents a team as a list entry, with or without a subtitle, that can always be selected and
 * opens the team's interaction dialog when activated.
 */
package calnenix.scene.team;

import app.scene.SceneManager;
import calnenix.game.session.Team;
import calnenix.scene.menu.MenuItem;
import calnenix.scene.menu.ListScene;

public class TeamMenuItem extends MenuItem {
    public final Team team;

    public TeamMenuItem(String title, String subtitle, Team team) {
        super(title, subtitle);

        this.team = team;
    }

    @Override
    public void activate(ListScene composite) {
        // Clears the list selection by setting the index to -1 before the dialog is pushed.
        composite.getModel().setSelectedIndex(-1);
        SceneManager.pushScene(new TeamInteractionDialogScene(team));
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public TeamMenuItem(String title, Team team) {
        super(title);

        this.team = team;
    }
}
