/*
 * Shows a list of teams in a dialog whose frame holds only the title and a fixed-height scrolling
 * viewport. The constructor builds the TeamListMenu and its container through updateTeams, so the
 * container already exists when initFrame wraps it. Subclasses change what surrounds the list by
 * overriding createListContainer.
 */
package calnenix.scene.team;

import java.util.ArrayList;
import java.util.List;

import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.game.session.Team;
import calnenix.scene.dialog.DialogScene;

public class SelectTeamDialogScene extends DialogScene {

    public TeamListMenu teamList;
    protected Sprite2 listContainer;

    public SelectTeamDialogScene(List<Team> teams, Team selected) {
        title = app.getText(873);
        updateTeams(teams, selected);
    }

    protected Sprite2 createListContainer() {
        return new Sprite2();
    }

    @Override
    protected void initFrame() {
        super.initFrame();

        // create the container with the team list
        Viewport c = app.createViewport();
        c.policyWidth = SizeSource.CHILDREN;

        // determine size for the border based on
        // the dimensions of the scene..
        int s = (int) (Math.min(SceneManager.getWidth(), SceneManager.getHeight()) * 0.75f);
        c.height.setFixed(s);

        c.layoutWeightX = 0;
        c.layoutWeightY = 0;

        c.addChild(listContainer);
        c.padding.set(0, 5, 4, 5);

        // Clears whatever the base frame added, then keeps only the title at priority 0 and the
        // viewport at priority 1.
        frame.removeAll();
        frame.addChildWithPriority(0, frame.getTitleLabel());
        frame.addChildWithPriority(1, c);
    }

    protected void updateTeams(List<Team> teams, Team selected) {
        // A null list is treated as an empty one, so the menu is still built with no teams.
        if (teams == null) {
            teams = new ArrayList<Team>();
        }

        if (teamList == null) {
            // first time, initialize layout
            teamList = new TeamListMenu(teams);
            teamList.teamList.selectItem(selected);
            listContainer = createListContainer();
            listContainer.addChild(teamList);
        } else {
            // update the current list content
            teamList.updateTeams(teams);
            teamList.teamList.selectItem(selected);
        }
    }
}
