/*
 * Lobby screen for a game that has not started yet. The constructor may reserve an open seat
 * locally. load builds the layout and opens the board view. update advances a 10-second refresh
 * timer and keeps the side buttons in step with the board view. Seat lists are rebuilt from
 * game.gamePlayers, and button visibility follows the logged player's role. Server commands report
 * back through callback classes that receive this scene. A seat reserved only locally is released
 * on unload or when another slot is claimed.
 */
package calnenix.scene.games;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.anim.Size;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.NotificationTypes;
import calnenix.game.session.Team;
import calnenix.game.ui.ChatPanel;
import calnenix.game.ui.GameButtons;
import calnenix.map.RaceLock;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.net.command.PlayingStateCommand;
import calnenix.net.command.ResetSeatCommand;
import calnenix.net.command.SeatAssignCommand;
import calnenix.net.team.PlayerTeamsRequest;
import calnenix.net.map.SavedGameRequest;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.GameEventList;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.game.SeatListScene;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.MenuList;
import calnenix.scene.team.TeamBasedActionDialogScene;

public final class GameNotStartedScene extends BackgroundFullscreenScene {
    private SingleLineLabel nameLabel;
    private LabeledButton topButton, startButton, readyButton, deleteButton, leaveButton, menuButton, chatWidget, mapOverlay;
    private Sprite2 buttonPanel, mainPanel;
    private Spacer bottomSpacer, topSpacer;
    /**
     * Shared with the seat lists, map details, chat panel and command callbacks; this scene also
     * edits its players' seats directly.
     */
    final Game game;
    /**
     * 0:top, 1:bottom
     */
    ArrayList<SingleLineLabel> teamLabels = new ArrayList<SingleLineLabel>();
    /**
     * 0:top, 1:bottom
     */
    private ArrayList<SeatListScene> teamScenes = new ArrayList<SeatListScene>();
    /**
     * Set by assignTeam from the team dialog; onJoinClicked sends it with the seat request only in
     * team matches with teams.
     */
    Team selectedTeam;
    /**
     * true if joining goes through the team selection dialog
     */
    boolean teamBased;
    /**
     * Milliseconds summed from update deltas since the last resetRefresh.
     */
    private int refreshTimer;
    /**
     * Created in initSubViews during load, so update and resetRefresh depend on load having run
     * first.
     */
    private ChatPanel boardView;

    public GameNotStartedScene(Game game) {
        this.game = game;
        // The reservation is tried before load builds the seat lists, so those lists already show
        // the locally taken seat.
        tryAutoJoin();
    }

    /**
     * Sends a SavedGameRequest for the game's map info; NewGameCreatedCallback receives both the
     * game and the request to handle the reply.
     */
    public static void showForGame(Game game) {
        SavedGameRequest gr = new SavedGameRequest(game.getMap().info);
        gr.addListener(new NewGameCreatedCallback(game, gr));
        gr.showOrSend();
    }

    final String buildPlayerCountText() {
        // gameHelper is a shared builder, so reset clears text from earlier use. The result ends
        // with playing/active counts, e.g. 3 players in 4 active seats gives "3/4".
        final MarkupBuilder markup = gameHelper;
        markup.reset();
        markup.appendChar('\u2002');
        markup.openBar();
        markup.appendString(uiFactory.getHeaderText(254));
        markup.appendChar(' ');
        markup.closeBar();
        markup.appendString((int) game.countPlayingPlayers() + "/" + (int) game.countActiveSlots());
        return markup.toString();
    }

    /**
     * Finds the first team for which {@code isLoggedMember()} holds
     *
     * @return The team or null if not found
     */
    private Team findFreeTeam() {
        final Team[] teams = game.teams;
        if (teams != null) {
            for (Team t : teams) {
                if (t != null && t.isLoggedMember()) {
                    return t;
                }
            }
        }
        return null;
    }

    private boolean isJoinable() {
        // isOwner and isPrivateGame use the first and third of these checks, so an owner, or a
        // player for whom isPrivateGame holds, is never joinable.
        return !game.isLoggedPlayerTurn() && !game.isPendingLoggedPlayer() && !game.isLoggedPlayerActive();
    }

    private SeatListScene createTeamScene(boolean top) {
        // The list is added to teamScenes before refreshTeamScene runs because that method looks
        // it up by index. The first list created becomes index 0 (top) and the second index 1
        // (bottom).
        final SeatListScene seatListScene = new GameNotStartedSeatList(this, this, game);
        final GameEventList s = seatListScene.getSeatList();
        s.addObserver(new GameNotStartedSelectionCallback(this, s));
        teamScenes.add(seatListScene);
        refreshTeamScene(top);
        return seatListScene;
    }

    final void tryAutoJoin() {
        if (isJoinable()) {
            //reserve a slot
            final short ms = game.findOpenSlot();
            if (ms != -1) {
                if (!game.isTeamMatchWithTeams()) {
                    reserveSlot(game.gamePlayers[ms]);
                }
            }
        }
    }

    final void refreshTeamScene(boolean top) {
        //0 and 1
        final SeatListScene s = teamScenes.get(top ? 0 : 1);
        final GameEventList l = s.getSeatList();
        // The list is cleared and refilled from all players. In a team match, only players whose
        // teamPos equals the first team id (top) or one more (bottom) are added; e.g. a first team
        // id of 1 puts teamPos 1 on top and 2 below. Otherwise every player is listed.
        l.list.clear();
        final int targetTeamId = game.getFirstTeamId() + (top ? 0 : 1);
        for (GamePlayer g : game.gamePlayers) {
            if (!game.teamMatch || g.teamPos == targetTeamId) {
                l.addItem(g);
            }
        }
        // The null check covers the first refresh, which runs inside createTeamScene before
        // addTeams attaches the list to the panel.
        Sprite2 p = s.getParent();
        if (p != null) {
            p.revalidateLater();
        }
    }

    private void refreshIfDue() {
        if (!session.isLoggedIn()) {
            return;
        }
        if (visibleState.get()) {
            resetRefresh();
        }
    }

    @Override
    public void layout() {
        super.layout();
    }

    private boolean hasFreeTeam() {
        return findFreeTeam() != null;
    }

    final SingleLineLabel createTeamLabel(boolean top) {
        // The label must already be in teamLabels, which addTeams fills before calling this; its
        // text is the game status for the top or bottom team, built in the shared gameHelper.
        final SingleLineLabel teamLabel = teamLabels.get(top ? 0 : 1);
        gameHelper.reset();
        gameHelper.appendGameStatus(game, top);
        teamLabel.setTextWithWidth(gameHelper.toString(), 0f);
        return teamLabel;
    }

    private void initLayout() {
        ColumnLayout layout = new ColumnLayout();
        layout.setAlignment(Alignment.CENTER);
        mainPanel = new Sprite2(layout);
        mainPanel.policyWidth = SizeSource.FILL;
        mainPanel.layoutWeightX = 1f;

        //add the game name and settings
        addTitle(mainPanel);

        //add the map details panel
        addMapDetails(mainPanel);

        //add the game info list
        addGameInfo(mainPanel);

        //add teams
        addTeams(mainPanel);

        //add buttons
        initButtons();

        // initButtons and initSubViews must run before the addLayerAt calls and updateButtons
        // below, which use buttonPanel, menuButton, chatWidget and mapOverlay.
        initSubViews();

        viewport.addChild(mainPanel);

        int titleId;
        if (isPrivateGame()) {
            titleId = 122;
        } else {
            titleId = 234;
        }

        contentPanel.setTitle(getText(titleId));
        contentPanel.addChild(viewport);
        // Content goes in layer 0 and the menu button in layer 2; updateButtons later adds either
        // the chat widget or the map overlay to layer 2 as well.
        addLayerAt(0, contentPanel);
        addLayerAt(2, menuButton);

        updateButtons();
    }




    final void showLeaveConfirmation() {
        // Title 253 when isPrivateGame holds and 757 otherwise, the same choice used for the
        // deleteButton label.
        final int titleId = isPrivateGame() ? 253 : 757;
        ConfirmationDialogScene scene = new ConfirmationDialogScene(151, titleId);
        scene.confirmButton.setAction(new GameNotStartedConfirmAction(this, scene));
        SceneManager.pushScene(scene);
    }

    final void showDeleteGame() {
        SceneManager.pushScene(new DeleteGameConfirmationDialogScene(game, this));
    }

    private void showCancelConfirmation() {
        // Shown by onStartPressed for an unrated game whose seats are not all filled;
        // ConfirmAndCloseAction receives both this scene and the dialog.
        ConfirmationDialogScene scene = new ConfirmationDialogScene(257, 226);
        scene.confirmButton.setAction(new ConfirmAndCloseAction(this, scene));
        SceneManager.pushScene(scene);
    }

    final void refreshTeams() {
        // Buttons are updated after the lists because seat changes can alter which buttons should
        // show.
        for (SeatListScene s : teamScenes) {
            s.refreshModel();
        }
        updateButtons();
    }

    final void showTeamDialog() {
        // Integer division of active seats, e.g. 4 or 5 seats both give 2; the dialog's selection
        // goes to TeamActionSelectedCallback.
        final int team = game.countActiveSlots() / 2;
        TeamBasedActionDialogScene s = new TeamBasedActionDialogScene(team, 143, game.teams);
        s.setSelectionListener(new TeamActionSelectedCallback(this, s));
        SceneManager.pushScene(s);
    }

    /**
     * Team-based joins pick a team in a dialog. Otherwise a PlayerTeamsRequest command loads the player's
     * teams first, and its callback opens the dialog.
     */
    final void startOrJoinTeam() {
        if (teamBased) {
            showTeamDialog();
        } else {
            ServerCommand c = new PlayerTeamsRequest();
            c.addListener(new GameNotStartedReloadCallback(this));
            c.showOrSend();
        }
    }

    /**
     * Make visible or hide buttons
     */
    final void updateButtons() {
        if (buttonPanel == null) {
            return;
        }

        // The owner sees the ready and leave buttons. A non-owner outside a private game sees the
        // start button. The top button appears only in a team match with teams when the logged
        // player belongs to no team.
        final boolean ownerState = isOwner();
        final boolean showReadyButton = ownerState;
        final boolean showStartButton = !ownerState && !isPrivateGame();
        final boolean showActionBar = !isOwner() && isPrivateGame();
        final boolean showTeam = showStartButton && game.isTeamMatchWithTeams();
        final boolean hasFreeTeam = hasFreeTeam();

        buttonPanel.attachOrRemove(readyButton, showReadyButton);
        buttonPanel.attachOrRemove(leaveButton, ownerState);
        buttonPanel.attachOrRemove(topButton, showTeam && !hasFreeTeam);
        buttonPanel.attachOrRemove(startButton, showStartButton);
        buttonPanel.attachOrRemove(deleteButton, !ownerState && (game.isPendingLoggedPlayer() || game.isLoggedPlayerActive()));
        readyButton.enabled.set(game.isFreeOrSpectator());
        // In a team match with teams, start is enabled once the logged player is in a team.
        // Otherwise it needs the start button shown and a free seat, so a full game disables it.
        if (showTeam) {
            startButton.enabled.set(hasFreeTeam);
        } else {
            startButton.enabled.set(showStartButton && !game.isFull());
        }

        mainPanel.attachOrRemove(nameLabel, showActionBar);
        mainPanel.attachOrRemove(bottomSpacer, showActionBar);
        mainPanel.addChild(buttonPanel);
        mainPanel.addChild(topSpacer);

        // Layer 2 holds either the map overlay (private game or pending player) or the chat
        // widget, and the other one is removed first.
        if (isPrivateGame() || game.isPendingLoggedPlayer()) {
            chatWidget.removeFromParent();
            addLayerAt(2, mapOverlay);
        } else {
            mapOverlay.removeFromParent();
            addLayerAt(2, chatWidget);
        }
    }

    private void advanceRefreshTimer(int delta) {
        if (!session.isLoggedIn()) {
            return;
        }

        // Once the sum passes 10000 ms, every update calls refreshIfDue. Only a visible scene
        // resets the timer, so a hidden scene keeps checking until it becomes visible.
        refreshTimer += delta;

        if (refreshTimer > TimeUnit.SECONDS.toMillis(10)) {
            //10 seconds, refresh if visible
            refreshIfDue();
        }
    }

    private void addGameInfo(Sprite2 panel) {
        final ListScene listScene = new ListScene();
        final MenuList list = listScene.getList();
        panel.addChild(listScene);
        // Rows appear only where they apply: player count and team size for team matches, creation
        // date when present, and races when the number of available races is not 3.
        if (game.teamMatch) {
            list.addItemByTextId(254, (int) game.countPlayingPlayers() + "/" + (int) game.countActiveSlots());
        }
        if (!CalneNixCanvas.isEmpty(game.dateCreated)) {
            list.addItemByTextId(556, game.dateCreated);
        }
        if (game.availableRaces.length != 3) {
            // The owner gets header 237 with 867 in parentheses, and others get header 238; the
            // value lists the available races.
            String head = isOwner() ? getText(237) + " (" + getText(867) + ")" : getText(238);
            head = uiFactory.toHeader(head);
            final MarkupBuilder markup = gameHelper;
            markup.reset();
            markup.appendValidities(game.availableRaces);
            list.add(head, markup.toString());
        }
        if (game.teamMatch) {
            list.addItemByTextId(503, game.getMaxTeams() + " Vs " + game.getMaxTeams());
        }
    }

    private void addTeams(Sprite2 panel) {
        panel.addGap(uiFactory.spacing * 2.0F);
        // A team match adds two labels and two seat lists in top-then-bottom order, giving the
        // indices 0 and 1 that createTeamLabel and refreshTeamScene expect. Other games get one
        // player-count label and one list at index 0.
        if (game.teamMatch) {
            final SingleLineLabel t = new SingleLineLabel(uiFactory.labelFont, "");
            final SingleLineLabel b = new SingleLineLabel(uiFactory.labelFont, "");
            teamLabels.add(t);
            teamLabels.add(b);
            t.padding.bottom = uiFactory.spacing / 2f;
            b.padding.top = uiFactory.spacing * 2f;
            b.padding.bottom = uiFactory.spacing / 2f;
            for (int i = 1; i <= 2; i++) {
                final boolean top = i == 1;
                panel.addChild(createTeamLabel(top));
                panel.addChild(createTeamScene(top));
            }
        } else {
            final String text = buildPlayerCountText();
            final SingleLineLabel on = uiFactory.createTextLabel(text);
            teamLabels.add(on);
            panel.addChild(on);
            panel.addGap(uiFactory.spacing / 2f);
            panel.addChild(createTeamScene(true));
        }
    }

    private void addTitle(Sprite2 panel) {
        final MarkupBuilder markup = gameHelper;
        markup.reset();
        markup.appendHalfMark(game.rated, true);
        markup.appendString(game.name);
        markup.appendChar(' ');
        markup.appendMarker(game.isViewable(), true);
        markup.appendChar(' ');
        markup.appendNumber(game.turnTimeLimit, true, false);
        final String title = markup.toString();
        panel.addGap(uiFactory.spacing);
        panel.addChild(uiFactory.createTitleLabel(title));
        panel.addGap(uiFactory.spacing);
    }

    private void addMapDetails(Sprite2 panel) {
        final MapDetailsScene s = new MapDetailsScene(this, game);
        s.layoutWeightY = 0;
        s.setPreviewVisible(true);
        s.setAdvancedMode(true);
        s.setObjectiveVisible(true);
        s.setFavoriteVisible(true);
        s.setMap(game.getMap());
        // The preview is rendered at 640 by 480, and its returned size becomes the panel's minimum
        // so layout keeps room for it.
        final Size v = s.renderPreview(640, 480);
        //size the details panel to the rendered preview
        s.getLayout().minWidth = v.width;
        s.getLayout().minHeight = v.height;
        panel.addChild(s);

    }

    private boolean isPrivateGame() {
        return game.isLoggedPlayerActive();
    }

    private boolean isOwner() {
        return game.isLoggedPlayerTurn();
    }

    /*################################
          IO based actions
    ################################*/

    final void openGameSettings() {
        // Called by onStartPressed once every active seat is filled; the command's reply goes to
        // GameNotStartedCallback.
        final ServerCommand c = new PlayingStateCommand(game);
        c.addListener(new GameNotStartedCallback(this));
        c.showOrSend();
    }

    final void claimSlot(GamePlayer g) {
        // Any earlier local reservation is dropped first so the player is not left holding it. The
        // new seat is then reserved and the lists refreshed only if the game is still joinable.
        releaseReservedSlot();

        if (isJoinable()) {
            reserveSlot(g);
            refreshTeams();
        }
    }

    final void onStartPressed() {
        // Only the owner acts. Example: 3 of 4 seats filled in a rated game shows error 621, in an
        // unrated game the cancel confirmation; 4 of 4 opens game settings.
        final boolean owner = game.isLoggedPlayerTurn();
        if (owner) {
            boolean starMatchAvailable = game.countPlayingPlayers() < game.countActiveSlots();
            if (starMatchAvailable) {
                if (game.rated) {
                    DialogScene.createErrorDialogById(621);
                } else {
                    showCancelConfirmation();
                }
            } else {
                openGameSettings();
            }
        }
    }

    /*################################
           UI
     ################################*/

    private Sprite2 initButtons() {
        final UiFactory f = uiFactory;
        // Builds the name label, spacers and five buttons, then returns an empty column panel;
        // updateButtons later attaches the buttons that apply.
        final SingleLineLabel t = f.createTextLabel(f.getText(73));
        f.applyLabelStyle(t);
        nameLabel = t;
        bottomSpacer = new Spacer(0f, uiFactory.spacing);
        topSpacer = new Spacer(0f, uiFactory.getSectionGap());
        topButton = uiFactory.createButton(this, getText(873).toUpperCase(), new GameNotStartedTeamListener(this));
        startButton = uiFactory.createButton(this, getText(252).toUpperCase(), new GameNotStartedJoinListener(this));
        uiFactory.setHighlighted(startButton, true);
        deleteButton = uiFactory.createButton(this, getText(isPrivateGame() ? 253 : 757).toUpperCase(), new GameNotStartedLeaveListener(this));
        readyButton = uiFactory.createButton(this, getText(256), new GameNotStartedStartPressedListener(this));
        uiFactory.setHighlighted(readyButton, true);
        leaveButton = uiFactory.createButton(this, getText(152), new GameNotStartedDeleteAction(this));
        
        ColumnLayout co = new ColumnLayout(uiFactory.spacing);
        co.fillY = true;
        buttonPanel = new Sprite2(co);
        buttonPanel.padding.top = uiFactory.spacing;
        return buttonPanel;
    }

    private void initSubViews() {
        // The chat panel loads here. chatWidget and mapOverlay are the two alternatives that
        // updateButtons places in layer 2.
        boardView = new ChatPanel(game, this);
        boardView.load();
        chatWidget = createWindowButton();
        mapOverlay = GameButtons.createChatButton(this, boardView, 0.25F);
        menuButton = createSideButton(new GameNotStartedHideListener(this));
    }

    /**
     * Sends a request to reset the logged player's seat
     */
    final void resetSeat() {
        GamePlayer g = game.getLoggedPlayer();
        ServerCommand c = new ResetSeatCommand(g);
        c.addListener(new GameNotStartedCallback(this));
        c.showOrSend();
    }

    private void resetRefresh() {
        // Zeroing the timer restarts the 10-second count; the board view then opens its game
        // dialog with a GameNotStartedStartListener for this scene.
        refreshTimer = 0;
        GameNotStartedStartListener onClose;
        onClose = new GameNotStartedStartListener(this);
        boardView.openGameDialog(onClose);
    }

    /**
     * If we have a local joined slot, reset it to open.
     */
    private void releaseReservedSlot() {
        GamePlayer g = game.getLoggedPlayer();
        // Only a seat that reserveSlot marked joinedLocally is reset; a seat without that mark is
        // left as it is.
        if (g.isValid()) {
            if (g.seat == GamePlayer.Seat.OCCUPIED && g.joinedLocally) {
                g.joinedLocally = false;
                g.seat = GamePlayer.Seat.OPEN;
                g.player = null;
            }
        }
    }

    @Override
    public void unload() {
        super.unload();
        // Dropping the local reservation on unload keeps an unconfirmed seat from remaining in the
        // shared game after this scene closes.
        releaseReservedSlot();
    }

    public Game getGame() {
        return game;
    }

    public void onJoinClicked() {
        final GamePlayer g = game.getLoggedPlayer();
        if (!g.isValid()) {
            // Example: with no valid logged-player seat, a playing game gives dialog 33, which
            // also discards this scene. A full game gives 30 and any other game 65, and both of
            // those reset the refresh.
            showResultDialog(true, game.state == Game.GameState.PLAYING ? 33 : game.isFull() ? 30 : 65);
            return;
        }
        Team team = null;
        if (game.isTeamMatchWithTeams()) {
            team = selectedTeam;
        }
        ServerCommand c = new SeatAssignCommand(g, team);
        c.addListener(new GameNotStartedUpdater(this, c));
        c.showOrSend();
    }

    public void reopenScene() {
        // A fresh scene is pushed for the same game, so its constructor tries the automatic seat
        // reservation again.
        discard();
        SceneManager.pushScene(new GameNotStartedScene(game));
    }

    @Override
    public void load() {
        super.load();
        // resetRefresh needs boardView, which initLayout creates, so this order must stay.
        initLayout();
        resetRefresh();
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        advanceRefreshTimer(delta);

        if (!isFirstFrame() && game.isNewChatMessage() && isVisible()) {
            boardView.showChat(game.getNewsType());
            game.handleMouseClick(NotificationTypes.NotificationType.NONE);
        }

        boardView.update(delta);

        // The side buttons show only while the scene is visible and the board view is hidden.
        final boolean b = visibleState.get() && !boardView.visible.get();
        chatWidget.visible.set(b);
        mapOverlay.visible.set(b);
        menuButton.visible.set(b);
    }

    final void showResultDialog(boolean notification, int dialogId) {
        // Only some ids trigger a follow-up: 30 and 65 reset the refresh and 33 closes this scene.
        // Any other id just shows the dialog when notification is true.
        if (notification) {
            DialogScene.createErrorDialogById(dialogId);
        }
        switch (dialogId) {
            case 30:
            case 65:
                resetRefresh();
                break;
            case 33:
                discard();
                break;
        }
    }

    /**
     * Don't reserve the same player to multiple slots
     */
    private void reserveSlot(GamePlayer g) {
        // Every condition must hold: a valid slot, no valid seat for the logged player yet, an
        // open unowned seat, and not a team match with teams. The seat is marked joinedLocally so
        // releaseReservedSlot can undo it, and it takes the map's locked race for its position if
        // that slot is locked.
        if (g != null && g.isValid()) {
            if (!game.getLoggedPlayer().isValid()) {
                if (g.player == null && g.seat == GamePlayer.Seat.OPEN) {
                    if (!game.isTeamMatchWithTeams()) {
                        g.joinedLocally = true;
                        g.seat = GamePlayer.Seat.OCCUPIED;
                        g.player = session.loggedPlayer;
                        final RaceLock rl = game.getMap().settings.slots[g.position];
                        if (rl.locked) {
                            g.race = rl.race;
                        }
                    }
                }
            }
        }
    }

    static void assignTeamFrom(GameNotStartedScene scene, Team p) {
        scene.assignTeam(p);
    }

    void assignTeam(Team p) {
        // Team index 1 is replaced by the chosen team, or by null. Each player with teamPos 2 in a
        // team match, or every player otherwise, is filled in order from p.members, so members
        // needs at least that many entries. A null team reopens those seats and clears their race
        // and player.
        game.teams[1] = p;
        selectedTeam = p;
        startButton.enabled.set(p != null);
        int idx = 0;
        for (GamePlayer g : game.gamePlayers) {
            if (!game.teamMatch || g.teamPos == 2) {
                if (p == null) {
                    g.seat = GamePlayer.Seat.OPEN;
                    g.race = null;
                    g.player = null;
                } else {
                    g.seat = GamePlayer.Seat.OCCUPIED;
                    g.race = p.members[idx].race;
                    g.player = p.members[idx].player;
                }
                idx++;
            }
        }
    }
}
