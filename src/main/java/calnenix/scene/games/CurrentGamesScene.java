/*
 * Lists the player's games by category in a scrollable viewport, with a profile bar, a games menu
 * bar and a fading banner above the list. A GameCategoryList holds one stored list per category,
 * reached through getGames, and also renders the model built from them. setGames sorts incoming
 * games into those lists, and rebuildList turns them into section headers plus entries. Refreshing
 * is deferred: onUpdate only sets refreshPending or dirty, and the next update(int) sends a
 * GameRatingRequest or rebuilds the list. load must run before update, because buildLayout creates
 * the widgets that update positions and reads.
 */
package calnenix.scene.games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.AppContext;
import app.GameCanvas;
import app.anim.SpriteFrame;
import app.scene.SceneManager;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.audio.FadingPanel;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.net.game.GameStateRequest;
import calnenix.online.request.GameRatingRequest;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.NotificationTypes;
import calnenix.game.session.PlayerInfo;
import calnenix.ai.bot.Mission;
import calnenix.reward.shop.ShopItemState;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.BackgroundType;
import calnenix.scene.UpdateListener;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.dialog.HouseBannerDialogScene;
import calnenix.scene.dialog.MoreButtonsDialogScene;
import calnenix.scene.ingame.InGameScene;

/**
 * scene where played games are listed.
 */
public class CurrentGamesScene extends BackgroundFullscreenScene implements UpdateListener, ProfileBarProvider {

    /**
     * Set by onUpdate while connected and cleared by update when it sends the server request, so
     * each onUpdate causes at most one request.
     */
    private boolean refreshPending;
    /**
     * When true, the next update rebuilds the list model and resets lastGamesInTurn; it is set by
     * load, setGames, clearGames, removeGame and by onUpdate while disconnected.
     */
    public boolean dirty;
    /**
     * Stamped when update handles a refresh request; show asks for a new refresh only when more
     * than 30000 ms have passed since then.
     */
    private long lastRefreshMillis;

    /**
     * Together with alertUntilMillis, marks a game that checkAlertGame opens as soon as it shows
     * up as PLAYING in the playable list.
     */
    private int alertGameId;
    private BackgroundWidget splitPane;
    private NinePatchSprite sidePanel;
    private LabeledButton offlineButton;
    private LabeledButton menuButton;
    private FadingPanel bannerPanel;

    /**
     * Number of playing games where it is the player's turn, as counted by countGamesInTurn and
     * pushed to the platform badge.
     */
    private short gamesInTurn;
    private ProfileBarScene gameListPane;
    private GamesMenuScene actionBar;
    /**
     * Absolute deadline in epoch milliseconds for the alert game; 0 means no alert is pending.
     */
    private long alertUntilMillis = 0;
    /**
     * -1 means no baseline, so refreshGamesInTurn sends the badge without alerting; logout and
     * each dirty rebuild reset it to -1.
     */
    short lastGamesInTurn = -1;

    /**
     * Serves as both the per-category game storage and the list widget placed in the viewport.
     */
    private final GameCategoryList gameSource;

    /**
     * Only the emulator debug flag, the game source and the background are set here; the widgets
     * are built later in load.
     */
    public CurrentGamesScene() {
        SceneManager.debugEnabled = GameCanvas.isEmulator();

        gameSource = new GameCategoryList(this);
        background = BackgroundType.GalaxyLowDef;
    }

    /**
     * Creates the widgets once; which of them go into contentPanel, and in what order, is decided
     * by loadBackground on orientation change.
     */
    private void buildLayout() {
        actionBar = new GamesMenuScene(this);
        platform.registerMenuBar(actionBar, false);
        gameListPane = new ProfileBarScene(this);

        sidePanel = new NinePatchSprite(platform.panelSheet.getFrame(71).getNinePatch());
        // Fixing the height to the nine-patch height with a Y weight of 0 keeps the side panel
        // from stretching in the portrait column.
        sidePanel.height.setValue(sidePanel.patch.height);
        sidePanel.layoutWeightY = 0f;

        viewport.addChild(gameSource);

        // The split pane is only used in landscape, where it holds the menu bar, a separator and
        // the viewport side by side.
        splitPane = new BackgroundWidget(new LinearLayout("SplitPane"));
        splitPane.policyWidth = SizeSource.FILL;
        splitPane.policyHeight = SizeSource.STRETCH;
        splitPane.layoutWeightY = 1f;

        contentPanel.padding.clear();
        contentPanel.setMargins(0, 0, 0, 0);
        offlineButton = createOfflineButton();
        menuButton = createMenuButton();

        bannerPanel = new FadingPanel(viewport);
        addLayer(bannerPanel);
        // The offline button and status overlay are both inserted at layer index 2, so the
        // overlay, added second, ends up at that index ahead of the button.
        addLayerAt(2, offlineButton);
        addLayerAt(2, platform.createStatusOverlay());
        gameListPane.update(0);
    }

    /**
     * Constructs the main widget layout according to the device orientation.
     */
    private void loadBackground() {
        // Returns early unless the orientation changed, so calling this on every layout pass costs
        // nothing otherwise.
        if (!isOrientationChanged()) {
            return;
        }
        actionBar.updateLayout();
        // Children are removed before being re-added so a second orientation change does not
        // duplicate them; the split pane is cleared the same way.
        contentPanel.removeAll();
        contentPanel.policyWidth = SizeSource.FILL;
        contentPanel.setLocation(0, 0);
        contentPanel.addChildWithPriority(1, gameListPane);

        // Landscape puts the menu bar, separator and viewport side by side in the split pane;
        // portrait stacks the menu bar, side panel and viewport in contentPanel.
        if (SceneManager.get().isLandscape()) {
            platform.configureViewport(viewport, true);
            contentPanel.addChildWithPriority(2, splitPane);
            splitPane.removeAll();
            splitPane.addChildWithPriority(1, actionBar);
            splitPane.addChildWithPriority(2, platform.createSeparator());
            splitPane.addChildWithPriority(3, viewport);
        } else {
            platform.configureViewport(viewport, false);
            contentPanel.addChildWithPriority(2, actionBar);
            contentPanel.addChildWithPriority(3, sidePanel);
            contentPanel.addChildWithPriority(4, viewport);
        }
        addLayerAt(1, contentPanel);
        contentPanel.resetZeroFromChildren();
    }


    /**
     * Matches by id, not by reference, and copies positionInTurn and state onto every stored game
     * with that id in the playable, archived and finished lists; offline games are not searched.
     */
    void updateGame(Game current) {
        for (Game g : getAllGames()) {
            if (g.id == current.id) {
                g.positionInTurn = current.positionInTurn;
                g.state = current.state;
            }
        }
    }

    /**
     * builds the model that will be displayed in the viewport, according to
     * each category.
     */
    private void rebuildList() {
        // Sections are always appended in the order offline, playable, finished, archived, each
        // starting with its header.
        this.updateToolbar();
        ArrayListSpriteModel model = (ArrayListSpriteModel) gameSource.getModel();

        // The selection is cleared together with the entries, because the whole list is rebuilt
        // from scratch.
        model.clearSelection();
        model.list.clear();
        gameSource.refreshSavedGames();

        addOfflineSection(model);
        addPlayableSection(model);
        addFinishedSection(model);
        addArchivedSection(model);

        // The counts are cast to short, so totals above 32767 would wrap.
        canvas.loggedPlayer.waitingGameCount = (short) getGames(GameCategoryList.GameCategory.PLAYABLE).size();
        canvas.loggedPlayer.archivedGameCount = (short) getGames(GameCategoryList.GameCategory.ARCHIVED).size();
        gameSource.refreshModel();
    }

    private void addOfflineSection(ArrayListSpriteModel<Game> model) {
        // Entries follow the header only when isCategoryExpanded returns false; otherwise the
        // section shows the header alone.
        boolean list = gameSource.isCategoryExpanded(GameCategoryList.GameCategory.OFFLINE);
        model.list.add(gameSource.getCategoryHeader(GameCategoryList.GameCategory.OFFLINE));
        if (!list) {
            model.list.add(gameSource.onActivate(GameCategoryList.GameCategory.OFFLINE));
            model.list.addAll(getGames(GameCategoryList.GameCategory.OFFLINE));
        }
    }

    private void addPlayableSection(ArrayListSpriteModel<Game> model) {
        // While disconnected the playable section is left out completely, header included.
        if (canvas.disconnected) {
            return;
        }
        boolean list = gameSource.isCategoryExpanded(GameCategoryList.GameCategory.PLAYABLE);
        int numberOfGamesInServer = gameSource.getCategoryCount(GameCategoryList.GameCategory.PLAYABLE);
        model.list.add(gameSource.getCategoryHeader(GameCategoryList.GameCategory.PLAYABLE));
        // This is the stored playable list itself, so insertSpecialOffer's removal and insertion
        // change what later calls to getGames return.
        final ArrayList<Game> previousGames1 = this.getGames(GameCategoryList.GameCategory.PLAYABLE);
        insertSpecialOffer(previousGames1);
        checkAlertGame(previousGames1);
        if (!list) {
            model.list.add(gameSource.onActivate(GameCategoryList.GameCategory.PLAYABLE));
            // The invite entry appears only when there are no playable games and server command 11
            // is active.
            if (previousGames1.size() == 0 && ServerCommand.hasActive(11)) {
                model.list.add(gameSource.inviteEntry);
            }
            model.list.addAll(previousGames1);
        }
        // When the server count is not above the local count the platform is told the games are
        // synced; for example, server 3 and local 3 gives synced. An inserted offer entry counts
        // toward the local size.
        if (numberOfGamesInServer <= previousGames1.size()) {
            canvas.midlet.getPlatformFacade().setGamesSynced(true);
        }
    }

    private LabeledButton createOfflineButton() {
        return platform.createOfflineButton(this, new CurrentGamesReloadListener(this));
    }

    private LabeledButton createMenuButton() {
        LabeledButton b = platform.createButton(this, platform.iconSheet.getFrame(153), getText(496), null);
        b.fitWidth = true;
        b.updateListener = new CurrentGamesNoopListener(this);
        b.setClickHandler(new CurrentGamesNoopClickListener(this));
        return b;
    }

    private void sendGamesInTurn() {
        AppContext.get().getPlatformFacade().setGamesInTurnBadge(gamesInTurn);
    }

    /**
     * The alert fires only when a baseline exists and the count grew; for example, a baseline of 2
     * and a new count of 3 alerts, while a baseline of -1 never does. The badge is sent either
     * way.
     */
    private void refreshGamesInTurn() {
        gamesInTurn = countGamesInTurn(getGames(GameCategoryList.GameCategory.PLAYABLE));
        if (lastGamesInTurn != -1 && gamesInTurn > lastGamesInTurn) {
            canvas.alertGameInTurn();
        }
        sendGamesInTurn();
    }

    /**
     * Returns true only when the bonus entry was inserted. The offer stays hidden while the
     * current time is before the player's stored hide-until counter, and it uses the first key in
     * replayGames' iteration order.
     */
    private boolean insertSpecialOffer(ArrayList<Game> playableGames) {
        final long hideUntilMillis = canvas.loggedPlayer.getLongCounter("HideSpecialIapOfferBannerUntilMillis", 0);
        if (System.currentTimeMillis() < hideUntilMillis) {
            return false;
        }
        ShopItemState top = null;

        Iterator<Integer> it = canvas.loggedPlayer.replayGames.keySet().iterator();
        if (it.hasNext()) {
            final Integer first = it.next();
            top = canvas.loggedPlayer.replayGames.get(first);
        }
        // Entries with id -10 are removed first so that repeated rebuilds do not stack offer
        // entries.
        removeGameById(-10, playableGames);
        // The offer is shown only when its item is not already allowed for the logged player.
        if (top != null && top.item != null && !top.item.isAllowedBy(canvas.loggedPlayer)) {
            int insertIndex = 0;
            // insertIndex ends at the last non-playable game, or stays 0 when there is none. For
            // example, with [playable, not, not, playable] it becomes 2, so the offer lands just
            // before the last non-playable game.
            for (int i = 0; i < playableGames.size(); i++) {
                if (!playableGames.get(i).isPlayable()) {
                    insertIndex = i;
                }
                if (playableGames.get(i).id == -10) {
                    insertIndex = -1;
                    break;
                }
            }
            if (insertIndex >= 0) {
                gameSource.bonusEntry.offerId = top.getId();
                gameSource.bonusEntry.endTurnTime = top.getExpiryDate().getTime();
                playableGames.add(insertIndex, gameSource.bonusEntry);
                return true;
            }
        }
        return false;
    }

    /**
     * Before the deadline, opens the alert game once it appears in PLAYING state and clears the
     * deadline so later rebuilds do not open it again. Once the deadline has passed, or when none
     * was set, the alert is dropped.
     */
    private void checkAlertGame(ArrayList<Game> previousGames1) {
        if (alertUntilMillis > 0 && System.currentTimeMillis() < alertUntilMillis) {
            // wait for alerted game to appear
            if (previousGames1.size() > 0) {
                for (int i = 0; i < previousGames1.size(); i++) {
                    if (previousGames1.get(i).state == Game.GameState.PLAYING) {
                        if (previousGames1.get(i).id == alertGameId) {
                            alertUntilMillis = 0;
                            GameStateRequest.LoadConfig loadOptions = new GameStateRequest.LoadConfig();
                            loadOptions.gameId = previousGames1.get(i).id;
                            // The board map is only passed along when it already holds player
                            // data; otherwise null is passed.
                            loadOptions.map = previousGames1.get(i).board.map.hasPlayerData() ? previousGames1.get(i).board.map : null;
                            GameLauncher.startRequest(loadOptions);
                        }
                    }
                }
            }
        } else {
            // no alert pending or its time is over
            alertUntilMillis = 0;
        }
    }

    @Override
    public void show() {
        super.show();
        this.setConnectionState("ONLINE");
        // A refresh is requested on show only when the last one was handled more than 30 s ago.
        if (System.currentTimeMillis() - lastRefreshMillis > 30000) {
            this.onUpdate();
        }
        // Alert notifications are only posted when the scene manager has no pending changes.
        if (!SceneManager.hasPendingChanges()) {
            NotificationTypes.postNotifications(NotificationTypes.NotificationType.ALERT_TYPES);
        }

        this.resources.playMusic("music/music_title.mp3");
        this.resources.preload(platform.getMenuResources());
    }

    /**
     * @return the top bar which will be used in this scene
     */
    @Override
    public ProfileBarScene getProfileBar() {
        return this.gameListPane;
    }

    public short getGamesInTurn() {
        return gamesInTurn;
    }

    /**
     * Builds a new list on each call, in the order playable, archived, finished; offline games are
     * left out.
     */
    public List<Game> getAllGames() {
        List<Game> list = new ArrayList<Game>();
        list.addAll(getGames(GameCategoryList.GameCategory.PLAYABLE));
        list.addAll(getGames(GameCategoryList.GameCategory.ARCHIVED));
        list.addAll(getGames(GameCategoryList.GameCategory.FINISHED));
        return list;
    }

    @Override
    public void layout() {
        // loadBackground runs before super.layout so that a contentPanel rebuilt for a new
        // orientation is laid out in the same pass.
        loadBackground();
        super.layout();
    }

    /**
     * Updates the badge of the games menu from the playable games count.
     */
    public void updateToolbar() {
        // playableTotal is the number of local playable games, while the count reported by
        // gameSource is compared against it.
        final int playableTotal = getGames(GameCategoryList.GameCategory.PLAYABLE).size();
        final int stillToDownloadPlayable = gameSource.getCategoryCount(GameCategoryList.GameCategory.PLAYABLE);
        boolean hasMorePlayable = stillToDownloadPlayable < playableTotal ? true : false;
        // The two conditions together mean the server count is at most the local total; for
        // example, 4 against 5 gives true and 6 against 5 gives false.
        boolean createButtonBadge = hasMorePlayable || stillToDownloadPlayable == playableTotal;
        // actionBar is null until buildLayout runs, which happens when clearGames is called before
        // load.
        if (actionBar != null) {
            actionBar.updateCurrentGamesBadge(createButtonBadge);
        }
    }

    /**
     * untilMillis is an absolute epoch time, checked by checkAlertGame each time the list is
     * rebuilt.
     */
    public void setAlert(int gameId, long untilMillis) {
        this.alertUntilMillis = untilMillis;
        this.alertGameId = gameId;
    }

    public void clearGames() {
        for (GameCategoryList.GameCategory category : GameCategoryList.GameCategory.values()) {
            // Clears the stored list of every category, offline included, and then rebuilds at
            // once; dirty makes the next update rebuild again.
            this.getGames(category).clear();
        }
        this.rebuildList();
        dirty = true;
    }

    /**
     * Counts only games that are both playing and waiting on the player's turn, as a short.
     */
    public short countGamesInTurn(ArrayList<Game> games) {
        short count = 0;
        for (Game game : games) {
            if (game.isPlaying()) {
                if (game.isMyTurn()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Replaces the lists of currently played games.
     *
     * @param updateList games to sort into their categories.
     */
    public void setGames(ArrayList<Game> updateList) {
        // The lists are replaced, not merged: clearGames empties them first, and the rebuild it
        // triggers shows empty sections until the next update rebuilds with the new games.
        dirty = true;
        clearGames();
        for (Game game : updateList) {
            this.getGames(GameCategoryList.GameCategory.categoryOf(game)).add(game);
        }
        // Runs after every game has been sorted in, so the turn count and badge reflect the new
        // lists.
        refreshGamesInTurn();
    }

    /**
     * Triggers games updates.
     */
    @Override
    public void onUpdate() {
        // While disconnected only a local rebuild is scheduled; when connected, a server refresh
        // is queued for update.
        if (canvas.disconnected) {
            dirty = true;
        } else {
            refreshPending = true;
        }
    }

    public void refresh() { onUpdate(); }

    @Override
    public void load() {
        // The order matters: the widgets must exist before update runs, and dirty plus onUpdate
        // make the first update rebuild the list and request the games.
        super.load();
        buildLayout();
        dirty = true;
        onUpdate();
        setBackHandler(new CurrentGamesPlatformListener(this));
    }

    /**
     * Clears state so that games can be refreshed on next login.
     */
    public void logout() {
        clearGames();
        // The baseline is reset before recounting, so the badge drops to zero without firing a
        // turn alert.
        lastGamesInTurn = -1;
        refreshGamesInTurn();
    }

    @Override
    public void onScroll(float deltaY) {
        // Only scrolling with a positive delta shows the banner; other deltas are ignored.
        if (deltaY > 0) {
            bannerPanel.show();
        }
    }

    @Override
    public void onZoom(float deltaScale) {
        // A positive zoom restarts the banner countdown and queues a refresh; a zero or negative
        // one hides the banner.
        if (deltaScale > 0) {
            bannerPanel.restartCountdown();
            onUpdate();
        } else {
            bannerPanel.hide();
        }
    }

    @Override
    public void update(int delta) {

        // Handle update request
        if (!SceneManager.isSceneOpen(InGameScene.class) && refreshPending && !ServerCommand.hasActive(11)) {
            // The request only goes out when no InGameScene is open and server command 11 is
            // inactive; otherwise refreshPending stays true and is retried on a later frame.
            refreshPending = false;
            lastRefreshMillis = System.currentTimeMillis();
            // The flag and timestamp are cleared even while disconnected, and the return then
            // skips the rest of this frame, including super.update.
            if (canvas.disconnected) {
                return;
            }

            // Request the current games from the server
            final GameRatingRequest la = new GameRatingRequest(gameSource.getAllGames());
            la.addListener(new CurrentGamesLoadCallback(this, la));
            la.execute();
        }

        if (dirty) {
            // The first-launch and counter checks in the else branch only run on frames that do
            // not rebuild the list.
            dirty = false;
            lastGamesInTurn = -1;
            this.rebuildList();
        } else {
            if (canvas.firstLaunch) {
                final PlayerInfo p = canvas.loggedPlayer;
                // A player counts as having played when the id is valid and the score differs from
                // 1500; otherwise an easy mission 0 starts straight away. firstLaunch is cleared
                // either way, so this runs once.
                boolean everPlayed = p != null && p.hasValidId() && canvas.loggedPlayer.score != 1500;
                canvas.firstLaunch = false;
                if (!everPlayed) {
                    // fast start
                    GameLauncher.loadOrCreate(0, Mission.Difficulty.EASY, true).showInGameScene();
                }
            } else {
                // Notify the user when the premium state has changed.
                final HashMap counters = canvas.loggedPlayer.getCounters();
                // Rights bit 256 maps to 1, its absence to 0, and this is compared with the stored
                // counter.
                final long lastPremiumAccountState = canvas.loggedPlayer.hasRights(256L) ? 1 : 0;
                // The first time, the state is only recorded; after that a change shows the
                // expired banner with a subscription choice (0) or a dialog with a double-size
                // badge (1), then saves the new state so each change is shown once.
                if (counters.containsKey("LastPremiumAccountState")) {
                    if (UiFactory.getCanvas().loggedPlayer.getLongCounter("LastPremiumAccountState", 0) != lastPremiumAccountState) {
                        List frames = new ArrayList();
                        frames.add(lastPremiumAccountState == 0 ? platform.badgeSheet.getFrame(36) : platform.badgeSheet.getFrame(35));
                        String message = lastPremiumAccountState == 0 ? this.getText(1868) : this.getText(1870);
                        if (lastPremiumAccountState == 0) {
                            this.logAnalyticsEvent("calnenix_pro_expired_message", "event", "shown");
                            SceneManager.pushScene(new HouseBannerDialogScene(this.getText(1874), message, HouseBannerDialogScene.BannerChoice.SUBSCRIPTION));
                        } else {
                            MoreButtonsDialogScene dialog2 = new MoreButtonsDialogScene(this.getText(1874), message);
                            final SpriteFrame frameById = platform.badgeSheet.getFrame(35);
                            final Sprite2 icon = new DrawableSprite(frameById);
                            icon.scaleSize(2, 2);
                            dialog2.setExtraContent(icon);
                            dialog2.setUseWideIcon(true);
                            SceneManager.pushScene(dialog2);
                        }
                        counters.put("LastPremiumAccountState", lastPremiumAccountState);
                        UiFactory.getCanvas().loggedPlayer.saveCounters();
                    }
                } else {
                    counters.put("LastPremiumAccountState", lastPremiumAccountState);
                    UiFactory.getCanvas().loggedPlayer.saveCounters();
                }
                // The welcome message is shown once: the informed flag is saved before the dialog
                // is created.
                if (counters.containsKey("WelcomeGamesCreated") && !counters.containsKey("WelcomeGamesInformed")) {
                    counters.put("WelcomeGamesInformed", 1);
                    UiFactory.getCanvas().loggedPlayer.saveCounters();
                    String title = this.getText(340);
                    String msg = this.getText(1388);
                    DialogScene.createTextDialog(title, msg);
                }
            }
        }

        // show or hide the offline button according to state
        offlineButton.visible.set(!canvas.disconnected);

        // position the banner
        if (SceneManager.get().isLandscape()) {
            // In landscape the banner sits at the split pane's y plus the banner's own height,
            // centred over the viewport; for example, a pane y of 100 and a banner height of 40
            // gives 140.
            bannerPanel.yProp.setValue(splitPane.yProp.get() - 0 + bannerPanel.height.get() * 1);
            bannerPanel.xProp.setValue(viewport.xProp.get() + (viewport.width.get() - bannerPanel.width.get()) / 2);
        } else {
            // In portrait it is placed from the side panel's y plus its own height and centred
            // across contentPanel.
            bannerPanel.yProp.setValue(sidePanel.yProp.get() - 0 + bannerPanel.height.get() * 1);
            bannerPanel.xProp.setValue((contentPanel.width.get() - bannerPanel.width.get()) / 2);
        }
        super.update(delta);
    }

    /**
     * Removes the game from every category.
     */
    public void removeGame(Game game) {
        // A null game is ignored. dirty is only set when some list actually removed the game, and
        // the list itself is not rebuilt until the next update.
        if (game == null) {
            return;
        }
        for (GameCategoryList.GameCategory category : GameCategoryList.GameCategory.values()) {
            dirty |= getGames(category).remove(game);
        }
    }

    /**
     * Updates the stored copy of a changed game and the games in turn.
     */
    public void onGameChanged(Game game) {
        // Stored copies are patched in place without setting dirty, so only the turn count and
        // badge change until the next rebuild.
        updateGame(game);
        refreshGamesInTurn();
    }

    private void addFinishedSection(ArrayListSpriteModel<Game> model) {
        final ArrayList<Game> finishedGames = getGames(GameCategoryList.GameCategory.FINISHED);
        // The finished section, header included, is left out when there are no finished games, and
        // the activation entry is only added when findAvailableGame finds one.
        if (finishedGames.size() > 0) {
            model.list.add(gameSource.getCategoryHeader(GameCategoryList.GameCategory.FINISHED));
            if (!gameSource.isCategoryExpanded(GameCategoryList.GameCategory.FINISHED)) {
                if (gameSource.findAvailableGame() != null) {
                    model.list.add(gameSource.onActivate(GameCategoryList.GameCategory.FINISHED));
                }
                model.list.addAll(finishedGames);
            }
        }
    }

    private void removeGameById(int i, ArrayList<Game> playableGames) {
        int p = 0;
        // The index only advances when nothing was removed, so adjacent matches are all removed;
        // for example, ids [-10, -10, 5] leave [5].
        while (p < playableGames.size()) {
            if (playableGames.get(p).id == i) {
                playableGames.remove(p);
            } else {
                p++;
            }
        }
    }

    private void addArchivedSection(ArrayListSpriteModel<Game> model) {
        final ArrayList<Game> ADDENDA = getGames(GameCategoryList.GameCategory.ARCHIVED);
        if (ADDENDA.size() > 0) {
            int numberOfGamesInServer = gameSource.getCategoryCount(GameCategoryList.GameCategory.ARCHIVED);
            model.list.add(gameSource.getCategoryHeader(GameCategoryList.GameCategory.ARCHIVED));
            if (!gameSource.isCategoryExpanded(GameCategoryList.GameCategory.ARCHIVED)) {
                // The upgrade entry is added only while the server's archived count is below 5 and
                // the app is connected.
                if (numberOfGamesInServer < 5 && !canvas.disconnected) {
                    model.list.add(gameSource.upgradeEntry);
                }
                model.list.addAll(ADDENDA);
            }
        }
    }

    /**
     * The scene adds to, clears and inserts into the returned lists directly, so they act as the
     * category storage.
     */
    public ArrayList<Game> getGames(GameCategoryList.GameCategory category) {
        return gameSource.onEvent(category);
    }
}
