/*
 * Screen for starting a random online game on a leaderboard category, held in leaderboard and SOLO
 * at first. buildLayout assembles a column with the category button, one of two option panels, the
 * cancel and start buttons and an info line. selectLeaderboard swaps the option panel when the
 * category changes. chooseLeaderboard handles category picks, and for team categories it may load
 * the player's teams first. startRandomGame turns the race choice, plus the team id from
 * playerInfo for team categories, into a LeaderboardCommand.
 */
package calnenix.scene.game;

import app.util.text.StringUtils;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameMode;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.command.ServerCommand;
import calnenix.net.command.LeaderboardCommand;
import calnenix.net.team.PlayerTeamsRequest;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.BackgroundType;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.setup.UnitSetPanel;
import calnenix.scene.leaderboard.LeaderboardChooser;
import calnenix.scene.leaderboard.LeaderboardType;
import calnenix.scene.team.TeamBasedActionDialogScene;
import calnenix.audio.UiFactory;

/**
 * Lets the player start a random online game for a chosen leaderboard.
 */
public class CreateRandomOnlineGameScene extends BackgroundFullscreenScene implements LeaderboardChooser {
    private WrappedLabel titleLabel;
    private LabeledButton leaderboardButton;
    private SingleLineLabel infoLabel;
    private LabeledButton anyRaceToggle;
    UnitSetPanel raceSelector;
    private LabeledButton cancelButton;
    private LabeledButton startButton;
    /**
     * When true, chooseLeaderboard opens the team dialog for team categories at once instead of
     * requesting the teams first.
     */
    boolean busy;
    private Sprite2 soloLayout;
    Sprite2 teamLayout;
    private Sprite2 bodyLayout;
    Sprite2 rootLayout;
    /**
     * Must hold the chosen team before startRandomGame runs for a team category, because its
     * teamEntry id is sent.
     */
    Team playerInfo;
    LabeledButton pickButton;
    LeaderboardType leaderboard = LeaderboardType.SOLO;

    public CreateRandomOnlineGameScene() {
        background = BackgroundType.Fight2vs2;
    }

    /**
     * Inserts teamLayout right after bodyLayout when enabled, otherwise detaches it.
     */
    private void setSoloView(boolean enabled) {
        if (enabled) {
            rootLayout.insertChildAfter(teamLayout, bodyLayout);
        } else {
            teamLayout.removeFromParent();
        }
    }

    /**
     * Leaves exactly one option panel showing. When enabled, teamLayout is detached and soloLayout
     * is inserted after bodyLayout; when disabled, soloLayout is detached and teamLayout is
     * inserted again. Team categories therefore get the pick-button panel and the others get the
     * race panel, as in buildBody.
     */
    private void setTeamView(boolean enabled) {
        setSoloView(!enabled);
        if (enabled) {
            rootLayout.insertChildAfter(soloLayout, bodyLayout);
        } else {
            soloLayout.removeFromParent();
        }
    }

    private void buildLayout() {
        final Sprite2 root = buildBody();
        viewport.addChild(root);
        updateViewport();

        contentPanel.setTitle(getText(521));
        contentPanel.addChild(viewport);
        addLayer(contentPanel);
        addLayer(createDefaultButton());
    }

    private Sprite2 buildBody() {
        titleLabel = platform.createLabel(platform.getHeaderText(776));
        leaderboardButton = platform.createIconButton(leaderboard.getIconId(), getText(leaderboard.getTitleTextId()), new LeaderboardOpenListener(this));

        soloLayout = buildSoloPanel();
        teamLayout = buildTeamPanel();

        cancelButton = platform.createPlainButton(getText(1156), new AccountOpenListener(this));
        startButton = platform.createButton(this, getText(256).toUpperCase(), new CreateRandomStartListener(this));
        platform.setDefaultButton(startButton, true);
        infoLabel = platform.createTextLabel(getText(522));

        LayoutBase bodyRow = new LinearLayout(platform.spaceWidth);
        bodyRow.setAnchorY(Alignment.CENTER);
        bodyLayout = new Sprite2(bodyRow);
        bodyLayout.addChild(titleLabel);
        bodyLayout.addChild(leaderboardButton);

        // Built after the buttons because setLeftAlignment refers to startButton, and the first
        // panel is chosen from the current leaderboard.
        rootLayout = new Sprite2();
        ColumnLayout layout = new ColumnLayout();
        layout.setLeftAlignment(startButton, Alignment.CENTER);
        layout.setFillY(false);
        rootLayout.setLayout(layout);
        rootLayout.policyWidth = SizeSource.FILL;
        rootLayout.addSpace(platform.spacing);
        rootLayout.addChild(bodyLayout);
        rootLayout.addChild(leaderboard.isTeam() ? soloLayout : teamLayout);
        rootLayout.addSpace(platform.spacing);
        rootLayout.addChild(cancelButton);
        rootLayout.addSpace(platform.sectionSpacing);
        rootLayout.addChild(startButton);
        rootLayout.addSpace(platform.sectionSpacing);
        rootLayout.addChild(infoLabel);
        rootLayout.addSpace(platform.bottomSpacing());
        return rootLayout;
    }

    private Sprite2 buildSoloPanel() {
        WrappedLabel soloTitle = platform.createLabel(platform.getHeaderText(504));
        pickButton = platform.createTextButton(this, "", new RandomRefreshListener(this));
        LayoutBase soloRow = new LinearLayout(platform.spaceWidth);
        soloRow.setAnchorY(Alignment.CENTER);
        Sprite2 soloLayout = new Sprite2(soloRow);
        soloLayout.addChild(soloTitle);
        soloLayout.addChild(pickButton);
        return soloLayout;
    }

    private Sprite2 buildTeamPanel() {
        anyRaceToggle = platform.createCheckbox(this, getText(642));
        // The toggle starts selected, so the race selector is not added at build time.
        anyRaceToggle.setSelected(true);
        anyRaceToggle.setToggleListener(new RandomToggleListener(this));

        raceSelector = new UnitSetPanel(this, Race.DEFAULT_ORDER);
        raceSelector.setMode(GameMode.ONLINE);
        raceSelector.setUseSpecies(true);
        raceSelector.rebuildPreview();

        final Sprite2 teamLayout = new Sprite2(new ColumnLayout());
        teamLayout.policyWidth = SizeSource.FILL;
        teamLayout.addChild(anyRaceToggle);
        if (!anyRaceToggle.isSelected()) {
            teamLayout.addChild(raceSelector);
        }
        return teamLayout;
    }

    /**
     * In landscape the top inset becomes extra horizontal padding: with an inset of 30 the left
     * padding is 50 and the right is 80, while in portrait both are 20.
     */
    private void updateViewport() {
        final float ySpace = SceneManager.get().isLandscape() ? UiFactory.getInstance().topInset : 0;
        viewport.setPadding(platform.getViewportPadding());
        viewport.padding.left = 20.0F + ySpace;
        viewport.padding.right = viewport.padding.left + ySpace;
    }

    public void startRandomGame() {
        // Race.Invalid stands for any race; the command carries its ordinal.
        final Race lock = anyRaceToggle.isSelected() ? Race.Invalid : raceSelector.getSelectedSpecies();
        // Solo categories send 0 in place of a team id.
        final int lockId = leaderboard.isTeam() ? playerInfo.teamEntry.id : 0;

        final LeaderboardCommand command = new LeaderboardCommand(leaderboard, lockId, lock.ordinal());
        command.addListener(new RandomGameStartCallback(this, command));
        command.showOrSend();
    }

    @Override
    public LeaderboardType getLeaderboardType() {
        return leaderboard;
    }

    @Override
    public void layout() {
        // Padding is worked out again before every layout pass, so a change of orientation takes
        // effect.
        updateViewport();
        super.layout();
    }

    @Override
    public void load() {
        super.load();
        buildLayout();
    }

    /**
     * Updates the stored category, the button's icon and title, and which option panel is visible.
     */
    final void selectLeaderboard(LeaderboardType category) {
        leaderboard = category;
        leaderboardButton.setIcon(platform.icons.getIcon(category.getIconId()));
        leaderboardButton.setText(getText(category.getTitleTextId()));
        setTeamView(category.isTeam());
    }

    private void showTeamDialog(LeaderboardType category) {
        // The dialog is sized to the category's team size, and TeamSelectCallback receives the
        // dialog and the category.
        TeamBasedActionDialogScene action = new TeamBasedActionDialogScene(category.getTeamSize(), 143);
        action.setSelectionListener(new TeamSelectCallback(this, action, category));
        SceneManager.pushScene(action);
    }

    /**
     * With a winner, the winner's icon, name and score replace '#' in template 796 for solo pro or
     * 795 otherwise, and 799 is appended when the winner has a valid player id. Without a winner,
     * endReason 0 picks 797, 1 picks 798 and any other value shows "?", followed by 800. The
     * current games list is refreshed after the dialog is pushed.
     */
    void showEndedGameDialog(Player winner, int endReason) {
        final String title = getText(340);
        String text;
        if (winner != null) {
            gameState.reset();
            gameState.appendPlayerIcon(winner);
            gameState.appendPlayerName(winner);
            gameState.appendScoreValue(winner, true);
            text = StringUtils.replaceCharWithString(getText(leaderboard.isSoloPro() ? 796 : 795), '#', gameState.toString());
            if (winner.isValidPlayerId()) {
                text += " " + getText(799);
            }
        } else {
            text = ((endReason == 0) ? getText(797) : (endReason == 1) ? getText(798) : "?") + " " + getText(800);
        }
        SceneManager.pushScene(new DialogScene(title, text));
        canvas.currentGamesScene.refresh();
    }

    /**
     * Choosing the current category does nothing. A non-team category switches at once. A team
     * category opens the team dialog when busy; otherwise the PlayerTeamsRequest command loads the teams
     * first and its callback picks the category again.
     */
    @Override
    public void chooseLeaderboard(LeaderboardType category) {
        if (leaderboard != category) {
            if (category.isTeam()) {
                if (busy) {
                    showTeamDialog(category);
                } else {
                    final ServerCommand command = new PlayerTeamsRequest();
                    command.addListener(new LeaderboardSelectCallback(this, category));
                    command.showOrSend();
                }
            } else {
                selectLeaderboard(category);
            }
        }
    }
}
