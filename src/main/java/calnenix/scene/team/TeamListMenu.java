/*
 * Shows a selectable list of teams, one row per team, each row a button whose text is the team's
 * full entrant markup. The constructor copies the given teams into a fresh ArrayListSpriteModel
 * and installs it as the list model; updateTeams repeats that copy and then refreshes. createCell
 * makes rows or reuses recycled ones, and onLayoutChanged refills a row from the team bound to it.
 * Taps on a row go to TeamToggleListener, which drives the selection on the model.
 */
package calnenix.scene.team;

import java.util.List;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Team;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.player.PlayerListBase;

public class TeamListMenu extends PlayerListBase {

    /**
     * Replaced by a new model on every setTeams call, so anything holding the old reference, such
     * as observers, does not see later lists.
     */
    public ArrayListSpriteModel<Team> teamList;
    /**
     * A single builder is shared by all rows; each row resets it before building its text.
     */
    private final MarkupBuilder textBuilder;

    public TeamListMenu(List<Team> teamList) {
        textBuilder = new MarkupBuilder();
        policyHeight = policyWidth = SizeSource.PREFERRED;
        layoutWeightX = 0;
        layoutWeightY = 0;

        setTeams(teamList);

        // Toggle mode lets TeamToggleListener clear the selection when the selected row is tapped
        // again.
        setToggleSelection(true);
    }

    private void setTeams(List<Team> teams) {
        teamList = new ArrayListSpriteModel<Team>();
        for (int i = 0; i < teams.size(); i++) {
            teamList.list.add(teams.get(i));
        }
        setModel(teamList);
    }

    public void updateTeams(List<Team> teams) {
        setTeams(teams);
        refreshModel();
    }

    @Override
    public Sprite2 createCell(Sprite2 recycle, int row, Object etty) {
        // A recycled row is returned as it is, because onLayoutChanged fills in its content from
        // the bound item.
        return (recycle == null ? new TeamListItem() : recycle);
    }

    class TeamListItem extends StyledSprite {

        Team team;
        private final LabeledButton nameField;

        public TeamListItem() {
            setLayout(new ColumnLayout());
            TeamListMenu.this.gameContext.register(getSelectionOverlay());

            // Rows have a fixed width of 633, while their height follows the content.
            width.setValue(633);
            policyWidth = SizeSource.FIXED;
            policyHeight = SizeSource.PREFERRED;

            nameField = new LabeledButton(TeamListMenu.this.gameContext.labelFont, "");
            nameField.layoutWeightX = 1;
            nameField.padding.set(TeamListMenu.this.gameContext.marginWidth / 2, TeamListMenu.this.gameContext.spaceWidth, TeamListMenu.this.gameContext.marginWidth / 2, 0);
            nameField.setActionListener(new TeamToggleListener(this, TeamListMenu.this));
            addChild(TeamListMenu.this.gameContext.createDivider());
            addChild(nameField);
        }

        @Override
        public void onLayoutChanged() {
            // boundItem is cast to Team, so the model may only hold teams.
            team = (Team) boundItem;
            nameField.setFocusable(false);
            LabeledButton f = nameField;
            MarkupBuilder graph = textBuilder;
            graph.reset();
            graph.appendEntrantFull(team);
            f.setText(graph.toString());
        }
    }
}
