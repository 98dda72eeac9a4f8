/*
 * Lets the player choose one of their own teams of a given size and then run an action whose
 * button text comes from the given id. The constructor filters the logged player's teams by size
 * and, when opposing teams are given, drops any team that shares a member with them. It then
 * preselects the first team and builds the layout, and refreshState keeps the buttons in step with
 * the selection. While the scene is loaded, a TeamAddedListener is registered for server codes 43
 * and 44.
 */
package calnenix.scene.team;

import java.util.ArrayList;

import app.scene.SceneManager;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.game.session.Team;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.support.MenuDialogScene;

/**
 * The dialog allows selecting a suitable team.
 */
public class TeamBasedActionDialogScene extends MenuDialogScene {
    final ArrayList<Team> teams;
    private LabeledButton teamButton;
    private LabeledButton clearButton;
    private LabeledButton createButton;
    private LabeledButton confirmButton;
    final int teamSize;
    /**
     * This may be null, in which case no team is excluded for shared members.
     */
    final Team[] otherTeams;
    Team selectedTeam;
    ValueObserver<Team> listener;

    /**
     * The handler is added for command codes 43 and 44 in load and removed for the same codes in
     * unload. Keep both pairs in step.
     */
    private CommandHandler teamChangeListener = new TeamAddedListener(this);

    private final int titleId;

    public TeamBasedActionDialogScene(int teamSize, int buttonTitleId) {
        // No opposing teams are passed, so every team of the right size is offered.
        this(teamSize, buttonTitleId, null);
    }

    private void buildLayout() {
        teamButton = app.createDropdownButton(this, "", new OpenTeamSelectionListener(this));
        clearButton = app.createDetailsButton(this, new OpenSelectedTeamListener(this));

        // allow creating new teams
        createButton = app.createLinkButton(this, new OpenTeamAccountListener(this));
        createButton.setText(getText(871));

        confirmButton = app.createButton(this, "", new TeamActionInvokeListener(this));
        confirmButton.setText(getText(titleId).toUpperCase());

        // team and details buttons in a row
        LinearLayout layout = new LinearLayout(app.spaceWidth);
        Sprite2 row = new Sprite2(layout);
        row.addChild(teamButton);
        row.addChild(clearButton);

        // layout with a single ok button
        layout = new LinearLayout(app.spaceWidth);
        layout.setAnchorX(Alignment.CENTER);
        Sprite2 combo = new Sprite2(layout);
        combo.layoutWeightX = 1;
        combo.addChild(confirmButton);

        // add buttons to dialog
        content.addChild(app.createHeading(app.getLabel(504)));
        content.addChild(row);
        content.addChild(createButton);
        content.addSpace(app.sectionSpacing);
        content.addChild(combo);

        refreshState();
    }

    final void openTeamSelection() {
        // The sub-dialog gets the current list and selection; choices made in it reach this dialog
        // through a TeamSelectionListener that holds both scenes.
        SelectTeamDialogScene teamList = new SelectTeamDialogScene(teams, selectedTeam);
        teamList.teamList.teamList.addObserver(new TeamSelectionListener(this, teamList));
        SceneManager.pushScene(teamList);
    }

    final void refreshState() {
        teamButton.enabled.set(teams.size() > 0);

        // Falls back to the first team whenever teams exist but none is selected, so the selection
        // can only stay empty when the list is empty.
        if (teams.size() > 0 && selectedTeam == null) {
            selectedTeam = teams.get(0);
        }

        String teamLabel;

        if (selectedTeam == null) {
            // show select team button
            teamLabel = getText(873);
        } else {
            // show assigned team
            MarkupBuilder txt = layoutHelper;
            txt.reset();
            txt.appendEntrantTitled(selectedTeam);
            teamLabel = txt.toString();
        }

        teamButton.setText(teamLabel);
        // Details and confirm both need a selected team; with none they are disabled and the label
        // asks the player to select one.
        clearButton.enabled.set(selectedTeam != null);
        confirmButton.enabled.set(selectedTeam != null);
    }

    @Override
    public void unload() {
        ServerCommand.removeHandler((byte) 43, teamChangeListener);
        ServerCommand.removeHandler((byte) 44, teamChangeListener);

        super.unload();
    }

    @Override
    public void load() {
        super.load();

        ServerCommand.addHandler((byte) 43, teamChangeListener);
        ServerCommand.addHandler((byte) 44, teamChangeListener);
    }

    @Override
    public Sprite2 getDefaultLayer() {
        // Focus goes to confirm when it can be used, and otherwise to the create-team link.
        return confirmButton.enabled.get() ? confirmButton : createButton;
    }

    public TeamBasedActionDialogScene(int _teamSize, int actionId, Team[] otherTeams) {
        this.teamSize = _teamSize;
        // teams, titleId and selectedTeam must all be set before buildLayout, which reads them
        // through refreshState.
        this.titleId = actionId;
        this.otherTeams = otherTeams;
        this.teams = filterTeams(otherTeams);
        this.selectedTeam = teams.size() > 0 ? teams.get(0) : null;

        title = getText(873);
        buildLayout();
    }

    public void setSelectionListener(ValueObserver<Team> listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when no non-null team in playingAgainst shares a member with team. Null
     * entries are skipped, and an empty array gives true. For example, if one opposing team shares
     * a player with team, the result is false and filterTeams drops that team.
     */
    boolean containsMember(Team[] playingAgainst, Team team) {
        boolean foundMember = true;

        for (Team sameTeam : playingAgainst) {
            if (sameTeam != null) {
                if (sameTeam.sharesMemberWith(team)) {
                    foundMember = false;
                    break;
                }
            }
        }

        return foundMember;
    }

    private ArrayList<Team> filterTeams(Team[] playingAgainst) {
        // Starts from the logged player's units and keeps only those that Team.filterByTeamSize
        // accepts for teamSize.
        Team[] found = canvas.loggedPlayer.units;
        ArrayList<Team> matching = Team.filterByTeamSize(found, teamSize);

        if (playingAgainst == null) {
            return matching;
        } else {
            ArrayList<Team> candidates = new ArrayList<Team>();

            for (Team team : matching) {
                if (containsMember(playingAgainst, team)) {
                    candidates.add(team);
                }
            }

            return candidates;
        }
    }
}
