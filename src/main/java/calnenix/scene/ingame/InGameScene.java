/*
 * Runs the main game screen: it owns the board renderer, side buttons, info bar, chat panel, unit
 * popup and snow overlay built for one Game. Each update frame advances the overlay, the idle
 * timer, replay or reload handling and the game frame, then may open chat for new messages. The
 * idle timer and onUpdate both go through showInGameMenu, whose gates decide whether refreshGame
 * sends a GameRefreshRequest for online games; refreshGame resets the timer. load registers the
 * zoom listener and back handler, and unload saves, submits the turn record, logs an analytics
 * event chosen by game mode and closes the game's scenes.
 */
package calnenix.scene.ingame;

import com.badlogic.gdx.input.GestureDetector;

import java.util.concurrent.TimeUnit;

import app.CanvasGraphics;

import app.scene.OverlayScene;
import app.scene.Scene;
import app.scene.SceneManager;

import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.action.ReplayController;
import calnenix.game.session.AutoZoomController;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.GameMode;
import calnenix.game.session.NotificationTypes;
import calnenix.game.ui.ChatPanel;
import calnenix.game.ui.GameBoardRenderer;
import calnenix.game.ui.GameButtons;
import calnenix.game.ui.GameInfoBar;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.net.game.GameStateRequest;
import calnenix.net.command.PriorityActionCommand;
import calnenix.account.GameRefreshRequest;
import calnenix.audio.UiFactory;
import calnenix.scene.ScreenProvider;
import calnenix.scene.UpdateListener;
import calnenix.scene.chat.ChatScene;
import calnenix.scene.dialog.DialogScene;

public class InGameScene extends Scene implements UpdateListener, ScreenProvider {

    /**
     * Idle timeout used while in chat outside AI turns and max-timer mode, scaled by multiplier.
     */
    private static final long SHORT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(8);
    /**
     * Idle timeout outside chat, and the upper cap on the fast timeout used on AI turns.
     */
    private static final long LONG_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(60);

    /**
     * Accumulates update deltas. Only refreshGame resets it, so while showInGameMenu
     * declines, the timeout fires again on every later frame.
     */
    private long elapsedMs;

    /**
     * Each unit adds 500 ms to the AI-turn idle timeout, capped at LONG_TIMEOUT_MS.
     */
    int speedFactor = 1;

    /**
     * Scales both normal idle timeouts; at 1, chat waits 8000 ms and other play 60000 ms.
     */
    int multiplier = 1;

    final Game game;

    private final CalneNixCanvas canvas;
    private final GameAssets resources;
    private final AutoZoomController gestureHandler;

    // the game screens components
    public final GameButtons sideBar;
    public final GameBoardRenderer toolbar;
    public final GameInfoBar infoPanel;
    public final ChatPanel actionPanel;
    public final InGameActionMenuScene actionMenu;

    /**
     * Loaded again in load, in layout and on key 82, and released in unload.
     */
    private final SnowEffect overlay;

    public InGameScene(Game game) {
        this.game = game;
        this.canvas = UiFactory.getInstance().canvas;
        this.resources = canvas.resources;
        this.gestureHandler = new AutoZoomController(this);
        this.sideBar = new GameButtons(game);
        this.toolbar = UiFactory.getInstance().createBoardRenderer(game);
        this.infoPanel = new GameInfoBar(game);
        this.actionPanel = new ChatPanel(game, this);
        this.actionMenu = new UnitActionPopup(game);
        this.overlay = new SnowEffect(game);
    }

    /**
     * Does nothing, not even accumulating time, while logged out. When the timeout is passed it
     * asks for the menu with a RefreshBackoffListener callback.
     */
    private void advanceIdleTimer(int deltaMs) {
        if (!canvas.isLoggedIn()) {
            return;
        }
        long timeout;
        // short turn timer while another player is playing
        boolean mpMaxTimerAlwaysOn = game.turnTimeLimit <= 3
            && game.state == Game.GameState.PLAYING && game.getCurrentPlayer() != game.getLoggedPlayer();
        // Example: speedFactor 1 gives min(500, 60000) = 500 ms; speedFactor 200 gives 100000,
        // capped to 60000.
        if (!isTurnBlocked() && !mpMaxTimerAlwaysOn) {
            // if not in AI's turn and not on max timer mode
            timeout = (game.inChat ? SHORT_TIMEOUT_MS : LONG_TIMEOUT_MS) * multiplier;
        } else {
            // if on max timer mode / AI's turn
            timeout = Math.min(speedFactor * 500L, LONG_TIMEOUT_MS);
        }
        this.elapsedMs += deltaMs;
        // The check is strict, so an 8000 ms timeout fires only once more than 8000 ms has piled
        // up.
        if (elapsedMs > timeout) {
            showInGameMenu(new RefreshBackoffListener(this));
        }
    }

    /**
     * True whenever the game is AI-controlled, which selects the short speedFactor-based timeout.
     */
    final boolean isTurnBlocked() {
        return this.game.isAiControlled();
    }

    private void paintGame(CanvasGraphics graphics) {
        // Nothing is drawn while the app is exiting.
        if (canvas.isExitingApp()) {
            return;
        }
        Game _game = this.game;
        _game.drawScene(graphics);
    }

    public void submitGameRecord() {
        Game _game = this.game;
        // Sends only when online, with at least one action this turn and the logged player holding
        // flag 256; it uses the default priority, unlike RequestSaveAction.
        if (_game.isOnline() && _game.actionsInTurn.size() > 0 && canvas.loggedPlayer.hasFlag(256L)) {
            new PriorityActionCommand(_game, _game.actionsInTurn, PriorityActionCommand.defaultPriority)
                    .showOrSend();
        }
    }

    @Override
    public Game getScreen() {
        return this.game;
    }

    public Game getGame() { return this.game; }

    /**
     * Passes no callback, so any refresh it triggers runs without a listener; it still goes
     * through every gate in showInGameMenu.
     */
    public void closeInGameMenu() {
        showInGameMenu(null);
    }

    @Override
    public void onUpdateLayout() {
        super.onUpdateLayout();
        // Board bounds and layout are set later in a pre-update task, after this layout pass.
        SceneManager.addPreUpdateTask(new UpdateLayoutTask(this));
    }

    @Override
    public void show() {
        super.show();
        // The board and its overlays show again after a menu drew the game in the background.
        this.toolbar.boardVisible = true;
        this.toolbar.showOverlays = true;
        // Compact screens rescale audio resources by the height scale; other screens release them.
        if (UiFactory.getInstance().isCompact()) {
            this.resources.updateAudio(UiFactory.getInstance().getHeightScale());
        } else {
            this.resources.releaseAudio();
        }
    }

    @Override
    public void unload() {
        Game _game = this.game;
        // Saving and submitting the turn run before the scene unloads, while the game and canvas
        // state are still in place.
        _game.saveIfNeeded();
        submitGameRecord();
        GestureDetector listener = this.gestureHandler.listener;
        if (listener != null) {
            canvas.removeZoomListener(listener);
        }
        super.unload();
        // Whole seconds since load, truncated: a 90500 ms stay logs 90.
        int elapsedSeconds = (int) (System.currentTimeMillis() - getLoadTime()) / 1000;
        // Exactly one event is logged, and the first matching branch wins, so a replay game counts
        // as simulation even if it is also a tutorial.
        if (_game.replayUseOnly) {
            this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_simulation", elapsedSeconds, 1);
        } else if (_game.isTutorial() && game.missionState != null) {
            this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_campaign_" + (int) game.missionState.index, elapsedSeconds, 1);
        } else if (_game.isTutorial()) {
            this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_campaign", elapsedSeconds, 1);
        } else if (_game.isHotseat()) {
            this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_localbot", elapsedSeconds, 1);
        } else if (_game.isTurnBased()) {
            this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_local", elapsedSeconds, 1);
        } else if (_game.isOnline()) {
            // Among online games, initialized is tested first, then special map, tournament, team
            // match, more than two players and rating.
            if (game.initialized) {
                this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_unitube", elapsedSeconds, 1);
            } else if (_game.getMap().isSpecial()) {
                this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_online_spc", elapsedSeconds, 1);
            } else if (_game.isTournament()) {
                if (_game.isTeamMatch()) {
                    this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_team_tournament", elapsedSeconds, 1);
                } else {
                    this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_solo_tournament", elapsedSeconds, 1);
                }
            } else if (game.isTeamMatch()) {
                if (_game.isRated()) {
                    this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_online_team_rated", elapsedSeconds, 1);
                } else {
                    this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_online_team_unrated", elapsedSeconds, 1);
                }
            } else if (_game.gamePlayers.length > 2) {
                this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_online_ffa", elapsedSeconds, 1);
            } else if (_game.isRated()) {
                this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_online_rated", elapsedSeconds, 1);
            } else {
                this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_online_unrated", elapsedSeconds, 1);
            }
        } else {
            this.canvas.spookyAnalyticsJSONObject.logEvent("calnenix_default_game_mode", elapsedSeconds, 1);
        }
        // Scenes close and the overlay is released after logging; the games list is refreshed
        // last.
        _game.closeScenes();
        this.overlay.release();
        this.canvas.currentGamesScene.refresh();
    }

    @Override
    public void layout() {
        super.layout();
        // The info bar is laid out again only on an orientation change.
        if (isOrientationChanged()) {
            infoPanel.refreshLayout();
        }
        this.overlay.load();
    }

    @Override
    public void onUpdate() {
        // Whenever no server command with id 22 is active this calls closeInGameMenu, which can
        // start a game refresh through showInGameMenu.
        if (!ServerCommand.hasActive(22)) {
            closeInGameMenu();
        }
    }

    @Override
    public void load() {
        super.load();
        GestureDetector listener = this.gestureHandler.listener;
        if (listener != null) {
            canvas.addZoomListener(listener);
        }
        Game g = this.game;
        // Auto zoom runs only when the game has no saved zoom to restore.
        if (g.savedZoom == null) {
            this.gestureHandler.requestAutoZoom();
        }
        g.onSceneLoad();
        this.overlay.load();
        setConnectionState(game.isOnline() ? "ONLINE" : "OFFLINE");
        setBackHandler(new BackButtonAction(this));

        // Single-player mission selection and target are cleared each time the scene loads.
        if (g.isSinglePlayerMode() && g.missionState != null) {
            g.missionState.selectedUnit = null;
            g.missionState.target = null;
        }
    }

    @Override
    public void update(int gamePlayMsElapsed) {
        updateDialogs(gamePlayMsElapsed);

        // Key code 82 reloads the snow overlay.
        if (canvas.keyIsTyped(82)) {
            this.overlay.load();
        }
        this.overlay.update();
        CalneNixCanvas.gamePlayMsElapsed = gamePlayMsElapsed;
        // When the scene does not update input itself, key states are advanced here.
        if (!this.updatesInput) {
            canvas.keyUpdateStates();
        }
        // An exiting app skips the idle timer, replay, reload and frame update for this frame.
        if (canvas.isExitingApp()) {
            return;
        }
        if (this.game.renderingMode.isInteractive()) {
            advanceIdleTimer(gamePlayMsElapsed);
            ReplayController replay = this.game.playback;
            // While the replay stays finished, the end-turn timer is started again on each
            // interactive frame.
            if (replay.finished) {
                this.game.startEndTurnTimer(replay.lastTime, false);
            } else if (this.game.reloadRequired) {
                // The flag is cleared before the reload request so the restore starts only once.
                this.game.reloadRequired = false;
                GameStateRequest.LoadConfig loadRequest = new GameStateRequest.LoadConfig();
                loadRequest.loadFrom(this.game); // automatically reload this game
                GameLauncher.restoreGame(loadRequest);
            }
        }

        this.game.updateFrame();
        this.gestureHandler.update(gamePlayMsElapsed);

        // New chat is shown only after the first frame and only while the scene is visible.
        if (!isFirstFrame() && this.game.isNewChatMessage()) {
            if (isVisible()) {
                actionPanel.showChat(this.game.getNewsType());
                this.game.handleMouseClick(NotificationTypes.NotificationType.NONE);
            }
        }
    }

    public void showInGameMenu(CommandListener callback) {
        // Logged out means no menu and no refresh.
        if (!canvas.isLoggedIn()) {
            return;
        }
        // A finished game in chat skips the interactive, locked and invalid-player checks below.
        boolean reviewMode = this.game.isFinished() && this.game.inChat;
        if (!reviewMode) {
            if (this.game.renderingMode.isInteractive()) {
                Game game = this.game;
                if (game.locked || game.isCurrentPlayerInvalid()) {
                    return;
                }
            } else {
                return;
            }
        }
        // && binds tighter than ||, so an open ChatScene alone is enough to refresh.
        boolean showMenu = SceneManager.containsScene(this) && !this.actionMenu.isShown() && !game.firstTick
                && !(this.game.playback.mode.isActive() && !this.game.inChat)
                || SceneManager.isSceneOpen(ChatScene.class);
        if (showMenu) {
            refreshGame(callback);
        }
    }

    @Override
    public void draw(CanvasGraphics graphics) {
        // True only when this scene is hidden behind an active OverlayScene; the tint shows only
        // then and only in chat.
        boolean isScreenVisible = !isVisible() && SceneManager.getActiveScene() instanceof OverlayScene;
        paintGame(graphics);

        this.overlay.draw(graphics);

        // The clip is reset to the whole canvas so the child widgets are not cut by any clip left
        // from board drawing.
        graphics.setClip(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
        getTintLayer().visible.set(isScreenVisible && this.game.inChat);
        super.draw(graphics);

        Game _game = this.game;
        // Game renderables are drawn after the widgets, above them.
        _game.addRenderable(graphics);
    }

    @Override
    public boolean acceptsScene(Scene other) {
        // Only dialog scenes may open on top of this scene.
        return other instanceof DialogScene;
    }

    public void refreshGame(CommandListener callback) {
        // The idle timer restarts even when no request is sent.
        this.elapsedMs = 0;
        // Only online games with a nonzero id are refreshed from the server.
        if (game.id != 0 && game.playMode == GameMode.ONLINE) {
            // if there is a reference to the online game, then we refresh it's state
            ServerCommand request = new GameRefreshRequest(game);
            if (callback != null) {
                request.addListener(callback);
            }
            request.execute();
        }
    }
}
