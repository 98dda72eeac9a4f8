/*
 * Builds and runs the screen for setting up a custom online game held in an OnlineGameSettings
 * object. Every panel and listener gets that same object and edits it. load runs buildLayout,
 * which creates each widget once and then calls updateLayout and refreshPlayers. Those two rebuild
 * the settings column and the players column from the current settings, and they run again
 * whenever settings change. The seat and team panel lists are refilled on each players rebuild, so
 * refreshSlots can update their labels in place. createGame copies the typed name into the
 * settings, saves them if modified and sends a GameMapCommand whose callback handles the join.
 */
package calnenix.scene.game;

import java.util.ArrayList;

import app.anim.Size;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.game.ui.MessageOverlay;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.map.RaceLock;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.net.command.GameMapCommand;
import calnenix.net.command.OnlineGameSettings;
import calnenix.net.map.SavedGameRequest;
import calnenix.scene.PositionedFullscreenScene;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.setup.PlayerSeatPanel;
import calnenix.scene.game.setup.ScoreRequirementLabel;
import calnenix.scene.game.setup.SpeciesSelectPanel;
import calnenix.scene.game.setup.TeamSlotScene;
import calnenix.scene.game.setup.TurnTimePanel;
import calnenix.scene.game.setup.UnitSetPanel;

/**
 * Lets the player set up a custom online game.
 */
public class CreateCustomOnlineGameScene extends PositionedFullscreenScene {
    UnitSetPanel themeSelector;
    private SpeciesSelectPanel playerSlots;
    TurnTimePanel victoryOptions;
    private LabeledButton fogToggle;
    private ScoreRequirementLabel rulesPanel;
    private LabeledButton openToggle;
    private Sprite2 contentLayout;
    private Sprite2 playersLayout, settingsLayout;
    private LabeledButton confirmButton;
    private Sprite2 mapOptionsLayout;
    private WrappedLabel summaryLabel;
    /**
     * Set while refreshPlayers is rebuilding; a call that arrives meanwhile returns at once
     * instead of clearing the lists that are still being filled.
     */
    private boolean refreshing;
    private TitleTextScene nameInput;

    private LabeledButton teamsToggle;
    private MapDetailsScene mapView;
    /**
     * Seat panels built by the latest players rebuild; refreshSlots relabels them in place, and
     * each rebuild clears and refills the list.
     */
    private final ArrayList<PlayerSeatPanel> sideViews = new ArrayList<PlayerSeatPanel>(8);
    /**
     * Team panels of the latest rebuild: the friendly and the enemy panel in a closed game, none
     * in an open one.
     */
    private final ArrayList<TeamSlotScene> playerViews = new ArrayList<TeamSlotScene>(2);

    /**
     * Shared settings object; widgets and listeners receive this same reference, so their edits
     * are what createGame sends.
     */
    final OnlineGameSettings onlineGame;

    public CreateCustomOnlineGameScene(OnlineGameSettings onlineGame) {
        this.onlineGame = onlineGame;
    }

    /**
     * An empty name shows an error dialog and sends nothing; otherwise unsaved changes are saved
     * first, then the command is sent and JoinGameCallback handles its reply.
     */
    final void createGame() {
        onlineGame.name = nameInput.titleLabel.getText();
        if (onlineGame.name.length() <= 0) {
            DialogScene.createErrorDialogById(78);
            return;
        }
        if (onlineGame.modified) {
            onlineGame.save();
        }

        GameMapCommand command = new GameMapCommand(onlineGame);
        command.addListener(new JoinGameCallback(this, command));
        command.showOrSend();
    }

    /**
     * Order matters: every widget that updateLayout and refreshPlayers place, including
     * mapOptionsLayout, confirmButton and themeSelector, must exist before those two run, and
     * contentLayout must exist so that refreshPlayers schedules a revalidation.
     */
    private void buildLayout() {
        initNameInput();
        initSettingsLayout();
        initMapView();
        initVictoryOptions();
        initRulesPanel();
        initOpenToggle();
        initTeamsToggle();
        initFogToggle();
        initPlayersLayout();

        AllowedRacesRefresher listener = new AllowedRacesRefresher(this);
        // The species panel reports its changes through an AllowedRacesRefresher that holds this
        // scene.
        playerSlots = new SpeciesSelectPanel(this, onlineGame, listener);

        LayoutBase layout = new ColumnLayout();
        layout.setAnchorX(Alignment.CENTER);
        mapOptionsLayout = new Sprite2(layout);
        mapOptionsLayout.policyWidth = SizeSource.FILL;
        mapOptionsLayout.layoutWeightX = 1;
        mapOptionsLayout.addChild(platform.createLabel(platform.getHeaderText(238)));
        mapOptionsLayout.addSpace(platform.spacing);
        mapOptionsLayout.addChild(playerSlots);

        layout = new ColumnLayout();
        layout.setAnchorX(Alignment.CENTER);
        contentLayout = new Sprite2(layout);
        confirmButton = platform.createButton(this, getText(255), new CustomGameCreateListener(this));
        platform.setDefaultButton(confirmButton, true);
        initThemeSelector();
        updateLayout();
        refreshPlayers();

        viewport.addChild(contentLayout);

        contentPanel.setTitle(getText(120));
        contentPanel.addChild(viewport);
        // The content panel goes into layer 0, and the window button and the default button both
        // go into layer 2.
        addLayerAt(0, contentPanel);
        addLayerAt(2, createWindowButton());

        ButtonSprite btn = createDefaultButton();
        // The default button's action is CustomGameSaveListener, not the create action of
        // confirmButton.
        btn.setActionListener(new CustomGameSaveListener(this));
        addLayerAt(2, btn);
    }

    /**
     * Lists seat panels for seats 1 upward, because seat 0 is shown by the summary line. In a
     * closed game only seats whose SEAT_SIDES entry equals the side chosen by forward (index 0
     * when true, 1 when false) are listed. For example, with four seats and sides A, B, A, B, true
     * lists seat 2 and false lists seats 1 and 3. An open game lists every seat from 1 up,
     * whatever forward is.
     */
    private Sprite2 buildPlayerSlots(boolean forward) {
        Sprite2 players = new Sprite2(new ColumnLayout(platform.spacing));
        players.policyWidth = SizeSource.FILL;
        byte side = Team.SEAT_SIDES[forward ? 0 : 1];
        for (int i = 1; i < onlineGame.map.playerCount; i++) {
            // in team games only the seats of the requested side are listed
            if (onlineGame.closed && side != Team.SEAT_SIDES[i]) {
                continue;
            }
            PlayerSeatPanel seatPanel = new PlayerSeatPanel(this, onlineGame, i, new SeatPanelChangeListener(this));
            players.addChild(seatPanel);
            players.addChild(platform.createSeparator());
            // Recorded so refreshSlots can relabel this panel later.
            sideViews.add(seatPanel);
        }
        return players;
    }

    private void initTeamsToggle() {
        teamsToggle = platform.createCheckbox(this, "\u2802 " + getText(490));
        // Starts from onlineGame.fastMode; updateLayout may later disable the toggle and clear it.
        teamsToggle.setSelected(onlineGame.fastMode);
        teamsToggle.setToggleListener(new CustomGameRatedToggleListener(this));
    }

    private void initOpenToggle() {
        openToggle = platform.createCheckbox(this, getText(503));
        // Starts from onlineGame.closed; updateLayout deselects it for games that are not large.
        openToggle.setSelected(onlineGame.closed);
        openToggle.setToggleListener(new TeamTypeToggleListener(this));
    }

    /**
     * Rebuilds the settings column and the whole content column from scratch, so it can be called
     * after any settings change; the order of the add calls is the order on screen.
     */
    final void updateLayout() {
        settingsLayout.removeAll();

        final GameMap.MapType type = mapView.getMap().getType();
        // Only large games show the open toggle, relabelled with the team size followed by text
        // 503 and a space.
        if (onlineGame.isLargeGame()) {
            openToggle.clearWidthDirty();
            openToggle.policyWidth = SizeSource.PREFERRED;
            gameState.reset();
            gameState.appendCount(onlineGame.map.getTeamSize());
            gameState.appendText(503);
            gameState.appendChar(' ');
            openToggle.setText(gameState.toString());
            settingsLayout.addChild(openToggle);
        }
        else {
            // Smaller games leave the toggle out of the column and deselected.
            openToggle.setSelected(false);
        }

        // The rated toggle appears only for MAP-type maps and can be turned on only when the map
        // is rated; on an unrated map it is also cleared.
        if (type == GameMap.MapType.MAP) {
            settingsLayout.addChild(teamsToggle);
            teamsToggle.enabled.set(onlineGame.isRatedMap());
            if (!onlineGame.isRatedMap()) {
                teamsToggle.setSelected(onlineGame.isRatedMap());
            }
        }

        settingsLayout.addChild(fogToggle);

        contentLayout.removeAll();
        contentLayout.policyWidth = SizeSource.FILL;
        contentLayout.layoutWeightX = 1;
        contentLayout.addSpace(platform.spacing);
        contentLayout.addChild(nameInput);
        contentLayout.addSpace(platform.spacing);
        contentLayout.addChild(mapView);
        contentLayout.addSpace(platform.spacing);
        contentLayout.addChild(victoryOptions);
        contentLayout.addChild(settingsLayout);
        // True when the map settings lock races for this number of seats; the species panel is
        // then left out.
        final boolean custom = onlineGame.map.settings.hasRaceLock(onlineGame.seats.length);
        if (type == GameMap.MapType.MAP && !custom) {
            contentLayout.addSpace(platform.spacing);
            contentLayout.addChild(mapOptionsLayout);
            contentLayout.addSpace(platform.spacing);
        }
        contentLayout.addChild(rulesPanel);
        contentLayout.addSpace(platform.spacing);
        contentLayout.addChild(playersLayout);
        contentLayout.addSpace(platform.sectionSpacing);
        contentLayout.addChild(confirmButton);
        contentLayout.addSpace(platform.bottomSpacing());
    }

    private void initFogToggle() {
        fogToggle = platform.createCheckbox(this, "\u280a " + getText(170));
        fogToggle.setSelected(onlineGame.timerOn);
        fogToggle.setToggleListener(new CustomGameFlagListener(this));
    }

    private void initThemeSelector() {
        themeSelector = new UnitSetPanel(this, Race.DEFAULT_ORDER);
        themeSelector.setMode(GameMode.ONLINE);
        themeSelector.setColorEnabled(true);
        themeSelector.setPadding(onlineGame.map.getTheme());
        themeSelector.setRoundIndex(0);
        themeSelector.selectSpecies(onlineGame.race);
        themeSelector.rebuildPreview();
        themeSelector.addSpeciesListener(new CustomGameRaceSelectListener(this));
    }

    private WrappedLabel createSummaryLabel() {
        summaryLabel = platform.createLabel(buildSummaryText());
        return summaryLabel;
    }

    private void initMapView() {
        mapView = new MapDetailsScene(this, GameMode.ONLINE);
        mapView.setSelectionListener(new MapChangedListener(this));

        mapView.layoutWeightY = 0;
        mapView.setBrowseEnabled(true);
        mapView.setPreviewVisible(true);
        mapView.setFavoriteVisible(true);
        mapView.setObjectiveVisible(true);
        mapView.setMap(onlineGame.map);
        // Players are assigned before the preview is rendered, so the game view already holds the
        // logged-in player when it is drawn; the rendered size then becomes the view's minimum
        // size.
        assignPlayers();
        Size size = mapView.renderPreview(640, 480);
        mapView.getLayout().minWidth = size.width;
        mapView.getLayout().minHeight = size.height;
    }

    private void initNameInput() {
        nameInput = new TitleTextScene();
        refreshName();
    }

    private void initSettingsLayout() {
        settingsLayout = new Sprite2();
        LayoutBase layout = new ColumnLayout(platform.spacing);
        layout.setAnchorX(Alignment.LEFT);
        settingsLayout.setLayout(layout);
    }

    private void initPlayersLayout() {
        ColumnLayout layout = new ColumnLayout(platform.spacing);
        playersLayout = new Sprite2(layout);
    }

    private void initRulesPanel() {
        rulesPanel = new ScoreRequirementLabel(this, onlineGame);
    }

    private void initVictoryOptions() {
        victoryOptions = new TurnTimePanel(this, onlineGame);
    }

    /**
     * Builds the "#1" line for seat 0. It uses plain text when seats are initialized but no race
     * is chosen, header text otherwise. It then adds the locked unit glyph in the selector's
     * colour, or the chosen race symbol, or nothing.
     */
    private String buildSummaryText() {
        RaceLock setup = getFirstSlot();
        MarkupBuilder text = new MarkupBuilder();
        text.appendString(" #1 ");
        if (onlineGame.seatsInitialized && onlineGame.race == Race.Invalid) {
            text.appendString(platform.getText(161));
        } else {
            text.appendString(platform.getHeaderText(161));
        }
        if (setup.locked) {
            text.appendString(" ");
            text.appendChar(EmoticonTable.charForUnit(setup.race, themeSelector.getColorIndex()));
        } else if (onlineGame.seatsInitialized && onlineGame.race != Race.Invalid) {
            text.appendString(" ");
            text.appendSymbol(onlineGame.race.getChar());
        }
        return text.toString();
    }

    /**
     * Assumes the map settings have at least one slot.
     */
    private RaceLock getFirstSlot() {
        return onlineGame.map.settings.slots[0];
    }

    final void showConfirmation() {
        ConfirmationDialogScene confirm = new ConfirmationDialogScene(151, 683);
        // DismissBothListener receives both this scene and the dialog.
        confirm.confirmButton.setActionListener(new DismissBothListener(this, confirm));
        SceneManager.pushScene(confirm);
    }

    /**
     * Replaces whatever is in the name field with a name generated from the current map.
     */
    final void refreshName() {
        nameInput.titleLabel.setText(LevelRegistry.generateFileName(onlineGame.map));
    }

    /**
     * Refreshes the seat and team labels and the summary line.
     */
    final void refreshSlots() {
        for (PlayerSeatPanel slot : sideViews) {
            slot.refreshSeatLabel();
        }
        for (TeamSlotScene view : playerViews) {
            view.refreshTeamLabel();
        }
        // summaryLabel is created by refreshPlayers, so this must not run before the first players
        // rebuild.
        summaryLabel.setText(buildSummaryText());
    }

    /**
     * Rebuilds the players column. A closed game shows the friendly team panel, a separator, the
     * summary line, the optional species selector, a separator, the seats of the first side, a
     * 1-unit gap, the enemy team panel, a separator and the seats of the other side. An open game
     * shows a header label instead of the friendly panel and lists all seats in one block.
     */
    final void refreshPlayers() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // In fast closed games, bot and closed seats are turned into open seats before the panels
        // are built.
        if (onlineGame.fastMode) {
            if (onlineGame.closed) {
                onlineGame.replaceSeatState(GamePlayer.Seat.BOT, GamePlayer.Seat.OPEN);
                onlineGame.replaceSeatState(GamePlayer.Seat.CLOSED, GamePlayer.Seat.OPEN);
            }
        }
        playersLayout.removeAll();
        sideViews.clear();
        playerViews.clear();
        playersLayout.policyWidth = SizeSource.FILL;

        if (onlineGame.closed) {
            TeamSlotScene opponent1 = new TeamSlotScene(this, onlineGame, Team.TeamRelation.FRIEND, new FriendTeamChangeListener(this));
            playersLayout.addChild(opponent1);
            playerViews.add(opponent1);
        } else {
            playersLayout.addChild(platform.createLabel(" " + platform.getHeaderText(363)));
        }
        playersLayout.addChild(platform.createSeparator());
        playersLayout.addChild(createSummaryLabel());
        // The species selector is shown only while seat 0 is unlocked and seats are not yet
        // initialized.
        if (!getFirstSlot().locked && !onlineGame.seatsInitialized) {
            playersLayout.addChild(themeSelector);
        }

        playersLayout.addChild(platform.createSeparator());
        if (onlineGame.closed) {
            playersLayout.addChild(buildPlayerSlots(true));
            playersLayout.addSpace(1);
            TeamSlotScene opponent2 = new TeamSlotScene(this, onlineGame, Team.TeamRelation.ENEMY, new EnemyTeamChangeListener(this));
            playerViews.add(opponent2);
            playersLayout.addChild(opponent2);
            playersLayout.addChild(platform.createSeparator());
            playersLayout.addChild(buildPlayerSlots(false));
        } else {
            playersLayout.addChild(buildPlayerSlots(false));
        }
        // Skipped when the content column has not been created yet.
        if (contentLayout != null) {
            contentLayout.revalidateLater();
        }
        refreshing = false;
    }

    @Override
    public void load() {
        super.load();
        buildLayout();
    }

    /**
     * Puts the logged-in player into seat 0 of the map view's game, then applies rewards to the
     * players at positions 0 and 1; with no game players nothing changes.
     */
    public void assignPlayers() {
        final Game game = mapView.gameView;

        GamePlayer[] teams = game.gamePlayers;
        if (teams.length > 0) {
            teams[0].player = canvas.loggedPlayer;
            for (int i = 0; i < 2; i++) {
                game.applyPlayerRewards(game.getPlayerAt(i), i);
            }
        }
    }

    /**
     * Works on the settings passed in, not on the field of the same name: it shows message 266
     * and, if the settings are modified, reopens every seat before saving.
     */
    void finishOpenGame(OnlineGameSettings onlineGame) {
        MessageOverlay.enqueueDefault(getText(266));
        if (onlineGame.modified) {
            onlineGame.setAllSeatStates(GamePlayer.Seat.OPEN);
            onlineGame.save();
        }
    }

    /**
     * Static, so no scene is needed: requests the saved game for the map's info, and
     * CreateGameFromMapCallback receives the player and the request.
     */
    public static void openSavedGame(GameMap map, Player player) {
        SavedGameRequest command = new SavedGameRequest(map.info);
        command.addListener(new CreateGameFromMapCallback(player, command));
        command.showOrSend();
    }
}
