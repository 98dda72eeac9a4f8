/*
 * Holds one match at run time and wires its parts together. The constructor builds the move
 * calculator, building registry, damage calculator, replay controller, action planner and
 * visibility manager around this instance, and for a full game the in-game scene and its panels.
 * setPlayers, setMap and reloadMap install players, map and units and then rebuild the base lists,
 * colours and fog. A local turn ends in endTurnFlow, which advances captures, checks victory,
 * picks the next playing seat and calls startTurn; an online turn is sent as an ActionListCommand
 * instead. Each frame, updateFrame runs deferred runnables and queued turn rules, steps the replay
 * or lets a local bot play, while drawScene is the only place that clears the dirty flag markDirty
 * sets.
 */
package calnenix.game.session;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.CanvasGraphics;
import app.GameCanvas;
import app.anim.GobSet;
import app.anim.Point;
import app.anim.Shape;
import app.anim.Size;
import app.input.PointerEvent;
import app.scene.Pointer;
import app.scene.PointerManager;
import app.scene.SceneManager;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.input.InputEventListener;
import tbs.scene.input.SceneListener;
import tbs.scene.widget.Sprite2;
import calnenix.CalneNixCanvas;
import calnenix.action.Action;
import calnenix.action.KillSeverity;
import calnenix.action.ReplayController;
import calnenix.action.SavedGames;
import calnenix.ai.bot.BotPlanner;
import calnenix.ai.bot.GameSetup;
import calnenix.ai.bot.Mission;
import calnenix.audio.UiFactory;
import calnenix.campaign.levels.CampaignManager;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.city.view.TerrainType;
import calnenix.city.view.VisibilityManager;
import calnenix.game.ui.ChatPanel;
import calnenix.game.ui.GameBoardRenderer;
import calnenix.game.ui.GameButtons;
import calnenix.game.ui.GameInfoBar;
import calnenix.game.ui.MessageOverlay;
import calnenix.map.PlayerColor;
import calnenix.net.command.ActionListCommand;
import calnenix.net.command.UnitRemoveCommand;
import calnenix.net.game.GameStateRequest;
import calnenix.net.game.ReplayRequest;
import calnenix.scene.chat.ChatRoom;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.EndGameResultScene;
import calnenix.scene.games.EndTurnConfirmationDialogScene;
import calnenix.scene.games.StartSimulationDialogScene;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.ingame.LocalGameSwitchPlayerTurnScene;
import calnenix.scene.ingame.ResourceFlyAnimator;
import calnenix.scene.menu.offline.SelectMapOrMissionScene;
import calnenix.scene.player.PlayerProfileScene;
import calnenix.scene.tournament.TournamentSummary;

/**
 * The state of one game, local or online: its players and turns, the board and its units, the
 * actions of the current turn and their replay, and the links to the in-game scene. The rules
 * themselves live in the sub-models this class creates (MoveCalculator, ReplayController,
 * ActionPlanner, VisibilityManager, BuildingRegistry, DamageCalculator) and in Action and BoardUnit.
 */
public class Game implements SceneListener, InputEventListener {

    /**
     * Orders games by the logged player's status, then by the end of the turn.
     */
    public static final Comparator<Game> FIRST_COMPARATOR = new TeamOrderComparator();

    /**
     * State of the game as the server knows it.
     */
    public static final class GameState extends app.LegacyEnum {
        /**
         * fromOrdinal matches on these ordinals, so a number read back gives the same constant: 2
         * gives FINISHED, and any number outside 0 to 2 falls back to NOT_STARTED.
         */
        public static final GameState NOT_STARTED = new GameState("NOT_STARTED", 0);
        public static final GameState PLAYING = new GameState("PLAYING", 1);
        public static final GameState FINISHED = new GameState("FINISHED", 2);
        private static final GameState[] VALUES = {NOT_STARTED, PLAYING, FINISHED};

        private GameState(String name, int ordinal) {
            super(name, ordinal);
        }

        /**
         * An unknown ordinal gives NOT_STARTED.
         */
        public static GameState fromOrdinal(int ordinal) {
            // VALUES is searched in order; the ordinals are distinct, so at most one constant
            // matches.
            for (GameState state : VALUES) {
                if (state.ordinal() == ordinal) {
                    return state;
                }
            }
            return NOT_STARTED;
        }

        /**
         * fromIndex and fromId share the numbering of fromOrdinal and give the same answers.
         */
        public static GameState fromIndex(int index) {
            return fromOrdinal(index);
        }

        public static GameState fromId(int id) {
            return fromOrdinal(id);
        }
    }

    /**
     * How the board is shown: in the game scene, as a playable preview, or embedded in another
     * scene where it only displays.
     */
    public static final class RenderingMode extends app.LegacyEnum {
        public static final RenderingMode NORMAL = new RenderingMode("NORMAL", 0);
        public static final RenderingMode EMBEDDED = new RenderingMode("EMBEDDED", 1);
        public static final RenderingMode PREVIEW = new RenderingMode("PREVIEW", 2);

        private RenderingMode(String name, int ordinal) {
            super(name, ordinal);
        }

        /**
         * NORMAL and PREVIEW both take input; only EMBEDDED is display only.
         */
        public boolean isInteractive() {
            return this != EMBEDDED;
        }

        /**
         * saveIfNeeded reads this to keep a local game in preview from being stored.
         */
        public boolean isPreview() {
            return this == PREVIEW;
        }
    }

    // identity and meta
    public int id;
    /**
     * The constructor gives playMode and gameType the same mode, and neither changes afterwards.
     */
    public final GameMode playMode;
    public final GameMode gameType;
    public String name = "";
    public GameState state = GameState.NOT_STARTED;
    public boolean fow;
    public boolean teamMatch;
    public boolean rated;
    public boolean random;
    public boolean archived;
    public boolean initialized;
    public boolean editorMode;
    public boolean replayUseOnly;
    public boolean tutorialMode;
    public boolean layoutDirty;
    public int tournamentId;
    public int tournamentRound;
    public int tournamentMatchNumber;
    public boolean tournamentMatchMirror;
    public boolean tournamentChampionship;
    public String tournamentName;
    public String dateCreated;
    public String dialogText;
    public int themeSeed;
    public int version;
    public int age;
    public int updateCounter;
    public Game linkedGame;
    public Integer offerId;

    // players, teams and turns
    public GamePlayer[] gamePlayers = GamePlayer.EMPTY;
    /**
     * setPlayers assigns the same array to gamePlayers, players and playerSlots, so all three
     * always see the same seats.
     */
    public GamePlayer[] players = GamePlayer.EMPTY;
    public GamePlayer[] playerSlots = GamePlayer.EMPTY;
    /**
     * getTeam indexes this array by team position minus the lowest team position among the
     * players, not by the team position itself.
     */
    public Team[] teams = Team.EMPTY;
    /**
     * Null until updateResourceIncome runs in a team match; hasTeamScores tests exactly that.
     */
    public int[] teamScores;
    public Race[] availableRaces = Race.DEFAULT_ORDER;
    /**
     * The seat index in gamePlayers whose turn it is; getCurrentPlayer resolves it through
     * getPlayerAt.
     */
    public short positionInTurn;
    public short turnRewardCoins;
    /**
     * advanceToPosition counts a new round each time the turn wraps back to a lower or equal seat.
     */
    public int round;
    public int totalRounds;
    /**
     * Minutes: resetEndTurnTimer multiplies it by 60000 to get milliseconds; zero means no limit.
     */
    public short turnTimeLimit;
    /**
     * An absolute time in milliseconds, or zero when the turn is untimed, which isTurnTimeExpired
     * never reports as expired.
     */
    public long endTurnTime;
    public boolean turnSkipped;
    public boolean turnSkippedPending;
    public int selectionCounter;
    /**
     * One palette number per seat, rebuilt by storeUnitThemes whenever the players or the map
     * change.
     */
    public int[] playerThemes = new int[0];
    public int[] racePalettes = new int[Race.DEFAULT_ORDER.length];
    public int packedPalettes;

    // board, map and units
    public MoveCalculator board;
    public final BuildingRegistry buildings;
    public final VisibilityManager visibility;
    /**
     * The constructor points simulator at the same object as combat.
     */
    public final DamageCalculator combat;
    public final DamageCalculator simulator;
    /**
     * The map of the board, under the name the unit builder and the map requests read.
     */
    public GameMap settings = GameMap.INVALID;

    // actions and replay
    public final ReplayController playback;
    /**
     * navigator is the same object as actionController.
     */
    public final ActionPlanner actionController;
    public final ActionPlanner navigator;
    /**
     * The actions taken so far this turn; the local end of turn clears it and an online game sends
     * it with ActionListCommand.
     */
    public ArrayList<Action> actionsInTurn = new ArrayList<Action>();
    public boolean suspended;
    public boolean paused;
    public boolean simulationMode;
    public boolean allyOrEnemyActionsDisplayed;
    public boolean replayRequested;
    /**
     * Rules checked once per frame by updateFrame; a rule leaves the queue the first time its
     * check returns true.
     */
    private final ArrayList<TurnRule> tasks = new ArrayList<TurnRule>();
    /**
     * Work deferred to the next frame: updateFrame copies the list and clears it before running,
     * so a runnable that queues another one defers it to the frame after.
     */
    private final ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();
    private Action.ActionListener actionListener;

    // UI links
    public final CalneNixCanvas canvas;
    /**
     * Stays null for a game built without the full flag, as do gameUi, boardRenderer and the
     * panels below.
     */
    public InGameScene inGameScene;
    public GameBoardRenderer gameUi;
    /**
     * The constructor points boardRenderer at the same renderer as gameUi.
     */
    public GameBoardRenderer boardRenderer;
    public GameInfoBar statusPanel;
    public GameButtons gameButtons;
    public ChatPanel chatPanel;
    public ResourceFlyAnimator overlay;
    public UiFactory fonts;
    public RenderingMode renderingMode = RenderingMode.NORMAL;
    public boolean resourcesLoaded;
    /**
     * Positions use the INVALID sentinel instead of null, so isValid tests replace null checks.
     */
    public BoardPosition cursor = BoardPosition.INVALID;
    public BoardPosition selectedUnitCoord = BoardPosition.INVALID;
    public BoardPosition initialCursor = BoardPosition.INVALID;
    public BoardPosition lastCursor = BoardPosition.INVALID;
    public BoardPosition lastBaseCursor = BoardPosition.INVALID;
    public BoardPosition highlightPosition = BoardPosition.INVALID;
    public boolean highlightActive;
    public boolean selectionActive;
    public boolean cursorVisible = true;
    public boolean cursorMoved;
    public boolean viewportFollowsCursor = true;
    public boolean viewportInitialized;
    public boolean forceViewportUpdate;
    public boolean buttonsVisible = true;
    public boolean mapDragged;
    public boolean mapDraggedFlag;
    public boolean pointerHeld;
    public boolean unloadForbidden;
    public boolean forcedVisible;
    public boolean firstTick = true;
    public boolean forceRefresh;
    public boolean sceneOpened;
    public boolean needsReset;
    public boolean locked;
    public boolean scaleClamped;
    public final AnimatedFloat viewportX = new AnimatedFloat("viewportX");
    public final AnimatedFloat viewportY = new AnimatedFloat("viewportY");
    public final Shape viewport = new Shape();
    public Object savedZoom;
    /**
     * Board pixels per cell before zooming; setScale keeps tileSizeScaled equal to tileSize times
     * the scale, so 160 at scale 0.5 gives 80.
     */
    public int tileSize = 160;
    public int tileSizeScaled = 160;
    public GameMap.AccessMode navigationMode = GameMap.AccessMode.VIEW_ONLY;
    /**
     * Changed only through setScale, fitMapToView and saveViewport, which keep tileSizeScaled in
     * step.
     */
    private float scale = 1.0f;
    /**
     * Starts true so the first frame draws; markDirty sets it and only drawScene clears it.
     */
    private boolean dirty = true;

    // mission and campaign
    public Mission missionState;
    /**
     * Both stay EASY until setMissionSession copies a mission's difficulty into them.
     */
    public Mission.Difficulty difficultyLevel = Mission.Difficulty.EASY;
    public Mission.Difficulty difficultyLevelNotReduced = Mission.Difficulty.EASY;

    // online state, chat and notifications
    public ChatRoom globalRoom = ChatRoom.NONE;
    public ChatRoom publicRoom = ChatRoom.NONE;
    public ChatRoom teamRoom = ChatRoom.NONE;
    public boolean inChat;
    public boolean newMessageGlobal;
    public boolean newMessageTeam;
    public boolean pendingNotice;
    public boolean nextPlayableGameAvailable;
    public boolean nextPlayableGameRequested;
    public boolean anotherGameInTurnAdvised;
    public boolean reloadRequired;
    public boolean sendingTurnActionsOnline;
    public boolean mathCheckRequired;
    public boolean peaceNoticeReceived;
    public boolean peaceRejectedNotified;
    public boolean playerPlaying;
    private NotificationTypes.NotificationType newsType = NotificationTypes.NotificationType.NONE;
    /**
     * Raised by notifyChat and reset by handleMouseClick; isNewChatMessage also needs one of the
     * new-message flags.
     */
    private int unreadMessages;

    public Game(int id, GameMode mode) {
        this(id, mode, true);
    }

    /**
     * A full game gets the in-game scene and its panels; list rows and headers leave them out.
     */
    public Game(int id, GameMode mode, boolean full) {
        this.id = id;
        this.playMode = mode;
        this.gameType = mode;
        // Canvas and fonts come from UiFactory, so a game can only be built once the UI factory
        // exists.
        this.canvas = UiFactory.getCanvas();
        this.fonts = UiFactory.getInstance();
        // The board starts on the INVALID map, so getMap and the board queries work before setMap
        // installs the real one.
        this.board = new MoveCalculator(this, GameMap.INVALID);
        this.buildings = new BuildingRegistry(this);
        this.combat = new DamageCalculator(this);
        this.simulator = this.combat;
        this.playback = new ReplayController(this);
        this.actionController = new ActionPlanner(this);
        this.navigator = this.actionController;
        this.visibility = new VisibilityManager(this);
        // Without the full flag the in-game scene and its panels are never built; showInGameScene,
        // closeScenes and loadResources test for that before using them.
        if (full) {
            this.overlay = new ResourceFlyAnimator(this);
            this.inGameScene = new InGameScene(this);
            this.gameUi = inGameScene.toolbar;
            this.boardRenderer = gameUi;
            this.statusPanel = inGameScene.infoPanel;
            this.gameButtons = inGameScene.sideBar;
            this.chatPanel = inGameScene.actionPanel;
        }
    }

    /**
     * Only the first seat keeps the map's race whatever the selectable races are.
     */
    public static boolean isFirstIndex(byte i) {
        // Only seat 0 returns true.
        return i == 0;
    }

    /**
     * Starts a local game against the computer on the given map with the last local settings.
     */
    public static void startGame(GameMap map) {
        // The setup starts from the last saved local settings against the computer, and only the
        // map is replaced before the game is restored and shown.
        calnenix.ai.bot.GameSetup setup = calnenix.ai.bot.GameSetup.fromSession(GameMode.LOCAL_COMPUTER);
        setup.setMap(map);
        GameLauncher.restoreGame(setup).showInGameScene();
    }

    // ---------------------------------------------------------------------------------------
    // Identity, mode and state
    // ---------------------------------------------------------------------------------------

    public boolean isLiveGame() {
        return playMode.isOnline();
    }

    /**
     * isOnline and isOnlineGame give the same answer as isLiveGame, which decides by the mode
     * alone.
     */
    public boolean isOnline() {
        return isLiveGame();
    }

    public boolean isOnlineGame() {
        return isLiveGame();
    }

    /**
     * Pass and play on one device.
     */
    public boolean isTurnBased() {
        return playMode == GameMode.LOCAL_FRIEND;
    }

    /**
     * A game against the device's bot.
     */
    public boolean isHotseat() {
        return playMode.isHotseat();
    }

    /**
     * The campaign's tutorial missions are the CAMPAIGN mode.
     */
    public boolean isTutorial() {
        return playMode == GameMode.CAMPAIGN;
    }

    /**
     * Custom missions from a map file are the LOCAL_MISSION mode.
     */
    public boolean isCampaign() {
        return playMode == GameMode.LOCAL_MISSION;
    }

    public boolean isSinglePlayerMode() {
        // A campaign or local-mission mode counts only once a mission is attached; the same mode
        // without missionState is not single player.
        return missionState != null && (playMode.isCampaign() || playMode.isLocalMission());
    }

    public boolean isSinglePlayer() {
        return isSinglePlayerMode();
    }

    public boolean isMissionGame() {
        return isSinglePlayerMode();
    }

    public boolean isMissionBlocked() {
        // A mission with a target or a selected unit set counts as blocked.
        return missionState != null && (missionState.target != null || missionState.selectedUnit != null);
    }

    public boolean isFinished() {
        return state == GameState.FINISHED;
    }

    public boolean isNotStarted() {
        return state == GameState.NOT_STARTED;
    }

    public boolean isPlaying() {
        return state == GameState.PLAYING;
    }

    public boolean isInSetup() {
        return isNotStarted();
    }

    public boolean isValid() {
        // Local games are valid whatever their id, while an online game needs a server id: id 0
        // with an online mode is invalid.
        return id != 0 || !isLiveGame();
    }

    public boolean isActive() {
        // A finished game and a game kept only for its replay are both inactive.
        return !isFinished() && !replayUseOnly;
    }

    public boolean isPlayable() {
        // Playable means running and in the logged player's turn; a running game where another
        // seat is in turn is not.
        return isPlaying() && isLoggedPlayerTurn();
    }

    public boolean isRated() {
        return rated;
    }

    public boolean isTournament() {
        // Tournament games carry a positive tournament id; zero or a negative id means none.
        return tournamentId > 0;
    }

    public boolean isTournamentGame() {
        return isTournament();
    }

    public boolean isTeamMatch() {
        return teamMatch;
    }

    public boolean isTeamMatchWithTeams() {
        // Needs exactly two distinct team positions among the valid seats and a non-empty teams
        // array.
        return teamMatch && countTeams() == 2 && hasTeams();
    }

    public boolean isTeamGame() {
        // A team match with more than two seats; a two-seat team match is not a team game here.
        return teamMatch && gamePlayers.length > 2;
    }

    public boolean hasTeams() {
        return teams.length > 0;
    }

    public boolean isDuel() {
        return gamePlayers.length == 2;
    }

    public boolean isFull() {
        // Compares the playing seats with the seats that are not closed: four seats with one
        // closed and three playing is full.
        return countPlayingPlayers() >= countActiveSlots();
    }

    public boolean isViewable() {
        return fow;
    }

    public boolean revealsRaces() {
        // Races stay hidden only while a fog-of-war game is unfinished.
        return !fow || isFinished();
    }

    /**
     * Only the first round counts as early, when skipping a player is still allowed.
     */
    public boolean isEarlyGame() {
        return round <= 1;
    }

    public boolean isDrawn() {
        // A draw is a finished game in which no seat reached WON, as finishIfWinnerKnown leaves it
        // when nobody is still playing.
        if (!isFinished()) {
            return false;
        }
        for (GamePlayer p : gamePlayers) {
            if (p.state == Player.PlayerState.WON) {
                return false;
            }
        }
        return true;
    }

    public boolean isRestricted() {
        // Read from the map, not from the game.
        return getMap().isSpecial();
    }

    public boolean isLowRanked() {
        return getLoggedPlayer().rank < 2;
    }

    /**
     * The difficulty applies to local games with a bot among the players.
     */
    public boolean hasRuleSet() {
        // Online games never report a rule set, even with a bot seat.
        if (isLiveGame()) {
            return false;
        }
        for (GamePlayer p : gamePlayers) {
            if (isBot(p)) {
                return true;
            }
        }
        return false;
    }

    public TournamentSummary createTournamentEntry() {
        // The entry is built for the logged player, and its position is the tournament round.
        TournamentSummary entry = new TournamentSummary(getLoggedPlayer().player);
        entry.tournamentId = tournamentId;
        entry.name = tournamentName;
        entry.championship = tournamentChampionship;
        entry.position = tournamentRound;
        return entry;
    }

    public String getText(int textId) {
        // Looks the text up in the shared UiFactory, not in this game's own fonts field.
        return UiFactory.getInstance().getText(textId);
    }

    // ---------------------------------------------------------------------------------------
    // Players, teams and turns
    // ---------------------------------------------------------------------------------------

    /**
     * Players get this game as their parent, and the player colours follow the map theme.
     */
    public void setPlayers(GamePlayer[] players) {
        // The three seat fields share one array; null entries are skipped when each seat is given
        // this game as its parent.
        this.gamePlayers = players;
        this.players = players;
        this.playerSlots = players;
        for (GamePlayer p : players) {
            if (p != null) {
                p.game = this;
            }
        }
        // Must come after the assignment, since storeUnitThemes sizes the palette array to the new
        // player count.
        storeUnitThemes();
    }

    public void setRaces(Race[] races) {
        // A null or empty array keeps the races already set.
        if (races != null && races.length > 0) {
            this.availableRaces = races;
        }
    }

    /**
     * Bit i of the flags marks player i.
     */
    public void setPlayerFlags(int flags) {
        for (GamePlayer p : gamePlayers) {
            // Bits follow each seat's position field, not its index in the array: flags 5 (binary
            // 101) mark the seats at positions 0 and 2.
            p.marked = (flags & (1 << p.position)) != 0;
        }
    }

    public GamePlayer getPlayerAt(int position) {
        // Out-of-range positions and empty seats give the INVALID seat rather than null, so the
        // owner -1 of a free base resolves to INVALID and callers test isValid.
        return position >= 0 && position < gamePlayers.length && gamePlayers[position] != null
                ? gamePlayers[position] : GamePlayer.INVALID;
    }

    public GamePlayer getGamePlayer(int position) {
        return getPlayerAt(position);
    }

    /**
     * The player of this device (getActivePlayer), whose result the result screens show; the
     * player in turn is getCurrentPlayer.
     */
    public GamePlayer getCurrentTurnPlayer() {
        return getActivePlayer();
    }

    public GamePlayer getCurrentPlayer() {
        return getPlayerAt(positionInTurn);
    }

    public GamePlayer getCornerPlayer() {
        return getCurrentTurnPlayer();
    }

    /**
     * The player whose view is shown: the logged player online, the player in turn in pass and
     * play, and otherwise the human player of the device.
     */
    public GamePlayer getActivePlayer() {
        // Online the logged player is shown whoever is in turn. Locally, when a bot seat is in
        // turn (and the game is not pass and play), the first valid non-bot seat is shown instead;
        // with only bot seats the bot in turn is returned.
        if (isLiveGame()) {
            return getLoggedPlayer();
        }
        GamePlayer current = getCurrentPlayer();
        if (!current.isValid() || isTurnBased() || !isBot(current)) {
            return current;
        }
        for (GamePlayer p : gamePlayers) {
            if (p.isValid() && !isBot(p)) {
                return p;
            }
        }
        return current;
    }

    /**
     * Online the seat of the logged-in account; locally the human player of the device.
     */
    public GamePlayer getLoggedPlayer() {
        // Locally the seat comes from getActivePlayer, so during a bot's turn it is the human seat
        // of the device; with no seats at all it is INVALID.
        if (!isLiveGame()) {
            return gamePlayers.length > 0 ? getActivePlayer() : GamePlayer.INVALID;
        }
        GamePlayer p = getPlayerById(canvas.loggedPlayer.id);
        return p != null ? p : GamePlayer.INVALID;
    }

    public GamePlayer getLocalPlayer() {
        return getLoggedPlayer();
    }

    /**
     * The seat of the player, or GamePlayer.INVALID when the player has none (the callers ask
     * isValid()).
     */
    public GamePlayer getPlayerById(int playerId) {
        // Seats without a player record are skipped, so an open seat never matches an id.
        for (GamePlayer p : gamePlayers) {
            if (p != null && p.player != null && p.player.id == playerId) {
                return p;
            }
        }
        return GamePlayer.INVALID;
    }

    public GamePlayer findPlayer(int playerId) {
        return getPlayerById(playerId);
    }

    /**
     * The first valid player whose id differs from the given one.
     */
    public GamePlayer findOtherPlayer(int playerId) {
        // Returns the first match in seat order, or INVALID when every valid seat has the given
        // id.
        for (GamePlayer p : gamePlayers) {
            if (p != null && p.isValid() && p.player != null && p.player.id != playerId) {
                return p;
            }
        }
        return GamePlayer.INVALID;
    }

    /**
     * Returns the first seat in WON; in a team win several seats hold WON and the lowest index is
     * returned.
     */
    public GamePlayer getWinnerPlayer() {
        for (GamePlayer p : gamePlayers) {
            if (p.state == Player.PlayerState.WON) {
                return p;
            }
        }
        return GamePlayer.INVALID;
    }

    /**
     * Codes: 0 when the logged player is in turn, 1 while the game runs and another seat is in
     * turn, 2 when it is not running (not started or finished), 3 when the logged player has no
     * seat.
     */
    public int getLoggedPlayerStatus() {
        GamePlayer p = getLoggedPlayer();
        if (!p.isValid()) {
            return 3;
        }
        if (isLoggedPlayerTurn()) {
            return 0;
        }
        return isPlaying() ? 1 : 2;
    }

    private boolean isBot(GamePlayer p) {
        // A player with a session is run by this device; updateFrame takes that session as the
        // BotPlanner that plays the turn.
        return p.player != null && p.player.hasSession();
    }

    /**
     * True while a local bot plays the turn.
     */
    public boolean isAiControlled() {
        GamePlayer p = getCurrentPlayer();
        // Online games are never AI controlled here, even with a bot in the seat, since the server
        // plays those.
        return !isLiveGame() && p.isValid() && isBot(p);
    }

    public boolean isOwnTurn() {
        // Gives the same answer as isAiControlled.
        return isAiControlled();
    }

    public boolean isLoggedPlayerTurn() {
        GamePlayer p = getLoggedPlayer();
        // Compares seat positions, not player ids, so it follows positionInTurn directly.
        return p.isValid() && p.position == positionInTurn;
    }

    /**
     * The turn belongs to the user of this device.
     */
    public boolean isMyTurn() {
        // Locally every non-bot seat in turn counts, so in pass and play each human's turn is the
        // device's turn.
        return isPlaying() && (isLiveGame() ? isLoggedPlayerTurn() : !isAiControlled());
    }

    public boolean isPlayerTurnById(int playerId) {
        GamePlayer p = getCurrentPlayer();
        return p.isValid() && p.player != null && p.player.id == playerId;
    }

    public boolean isFirstPlayer(int playerId) {
        // Only seat 0 is checked; with no seats the answer is false.
        return gamePlayers.length > 0 && gamePlayers[0].player != null && gamePlayers[0].player.id == playerId;
    }

    public boolean isLoggedPlayerActive() {
        GamePlayer p = getLoggedPlayer();
        return p.isValid() && p.state == Player.PlayerState.PLAYING;
    }

    public boolean isPendingLoggedPlayer() {
        GamePlayer p = getLoggedPlayer();
        return p.isValid() && p.state == Player.PlayerState.PENDING;
    }

    public boolean isValidAndLoggedIn() {
        return isValid() && getLoggedPlayer().isValid();
    }

    public boolean isSpectating() {
        return isLiveGame() && !getLoggedPlayer().isValid();
    }

    public boolean isFreeOrSpectator() {
        return isNotStarted() || !getLoggedPlayer().isValid();
    }

    public boolean isWaitingForOthers() {
        return isPlaying() && !isMyTurn();
    }

    public boolean isWaitingOrActive() {
        return isPlaying() || isNotStarted();
    }

    public boolean isCurrentPlayerInvalid() {
        return !getCurrentPlayer().isValid();
    }

    public boolean isTeamMemberActive() {
        GamePlayer me = getLoggedPlayer();
        for (GamePlayer p : gamePlayers) {
            // Looks for another seat on the logged player's team that is still playing; the logged
            // seat itself is excluded by identity.
            if (p != me && p.isValid() && p.teamPos == me.teamPos && p.state == Player.PlayerState.PLAYING) {
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentTeam() {
        // The team in turn is compared with the lowest team position among the players.
        return getCurrentTeamByte() == getFirstTeamId();
    }

    public boolean isWinningTeamReady() {
        return getWinnerPlayer().teamPos == getFirstTeamId();
    }

    public boolean hasDefeatedPlayer() {
        for (GamePlayer p : gamePlayers) {
            // True as soon as any seat has left the game, whatever state isOut accepts.
            if (p.state.isOut()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPlayers() {
        return gamePlayers.length > 0;
    }

    public boolean hasTeamScores() {
        return teamScores != null;
    }

    public boolean isTurnTimeExpired() {
        // With no limit endTurnTime is zero, so an untimed turn never expires.
        return endTurnTime > 0 && System.currentTimeMillis() > endTurnTime;
    }

    public byte getCurrentTeamByte() {
        return getCurrentPlayer().teamPos;
    }

    public byte getCurrentTeamId() {
        return getCurrentTeamByte();
    }

    public byte getCurrentTeam() {
        return getCurrentTeamByte();
    }

    /**
     * The lowest team position among the players.
     */
    public byte getFirstTeamId() {
        // Starts at the largest byte so any real team position lowers it; teams 2 and 3 give 2,
        // and no seats give 0.
        byte first = Byte.MAX_VALUE;
        for (GamePlayer p : gamePlayers) {
            if (p.teamPos < first) {
                first = p.teamPos;
            }
        }
        return first == Byte.MAX_VALUE ? 0 : first;
    }

    public byte getTeamPos(BoardUnit unit) {
        return getPlayerAt(unit.owner).teamPos;
    }

    public Team getTeam(byte teamPos) {
        // Indexes relative to the first team: with team positions 1 and 2, position 2 maps to
        // teams[1]; anything outside the array gives null.
        int index = teamPos - getFirstTeamId();
        return index >= 0 && index < teams.length ? teams[index] : null;
    }

    public List<GamePlayer> getPlayersOfTeam(byte teamPos) {
        return getTeamPlayers(teamPos);
    }

    public Team getTeamByPosition(byte teamPos) {
        return getTeam(teamPos);
    }

    public List<GamePlayer> getTeamPlayers(byte teamPos) {
        List<GamePlayer> list = new ArrayList<GamePlayer>();
        for (GamePlayer p : gamePlayers) {
            if (p.teamPos == teamPos) {
                list.add(p);
            }
        }
        return list;
    }

    public int countTeams() {
        // Team positions are boxed, so contains compares them by value; invalid seats add no team.
        ArrayList<Byte> seen = new ArrayList<Byte>();
        for (GamePlayer p : gamePlayers) {
            if (p.isValid() && !seen.contains(p.teamPos)) {
                seen.add(p.teamPos);
            }
        }
        return seen.size();
    }

    public int getMaxTeams() {
        // A team match always allows two teams; otherwise each seat can be its own team.
        return teamMatch ? 2 : gamePlayers.length;
    }

    public byte countActiveSlots() {
        // Every seat that is not CLOSED counts, open or taken.
        byte count = 0;
        for (GamePlayer p : gamePlayers) {
            if (p.seat != GamePlayer.Seat.CLOSED) {
                count++;
            }
        }
        return count;
    }

    public byte countPlayingPlayers() {
        byte count = 0;
        for (GamePlayer p : gamePlayers) {
            // Only valid seats with a player record and in PLAYING count.
            if (p.isValid() && p.player != null && p.state == Player.PlayerState.PLAYING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the seats played by a local bot.
     */
    public int countHumanPlayers() {
        int count = 0;
        for (GamePlayer p : gamePlayers) {
            if (isBot(p)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The position of the first OPEN seat, or -1 when none is open.
     */
    public short findOpenSlot() {
        for (GamePlayer p : gamePlayers) {
            if (p.seat == GamePlayer.Seat.OPEN) {
                return p.position;
            }
        }
        return -1;
    }

    /**
     * The next seat after the given one that is still playing, wrapping around.
     */
    public short nextPlayerPosition(short position) {
        // Walks forward from the seat after the given one and wraps: with four seats, from seat 2
        // with seat 3 defeated and seat 0 playing, the answer is 0. The last step reaches the
        // given seat itself, and with no playing seat the given position comes back unchanged; an
        // empty seat array skips the loop.
        int n = gamePlayers.length;
        for (int i = 1; i <= n; i++) {
            short next = (short) ((position + i) % n);
            if (gamePlayers[next].state == Player.PlayerState.PLAYING) {
                return next;
            }
        }
        return position;
    }

    /**
     * A lower or equal position than the current one starts a new round.
     */
    public void advanceToPosition(short position) {
        // From seat 3 to seat 0 starts a new round, from seat 1 to seat 2 does not; moving to the
        // same seat also counts, and nothing counts while the game is not running.
        if (position <= positionInTurn && isPlaying()) {
            round++;
        }
        positionInTurn = position;
        // The replay controller is told the new player in turn each time the position changes.
        playback.setCurrentPlayer(getCurrentPlayer());
        markDirty();
    }

    /**
     * Bases owned by the player, capturable cities other than the headquarters.
     */
    public int countPlayerBases(GamePlayer player) {
        int count = 0;
        for (Tile m : buildings.baseTiles) {
            // Terrain id 8 splits the base tiles between this count and countPlayerNotes, so each
            // owned base is counted by exactly one of the two.
            if (m.owner == player.position && m.terrain.id != 8) {
                count++;
            }
        }
        return count;
    }

    /**
     * Headquarters owned by the player; they bring the bonus income.
     */
    public int countPlayerNotes(GamePlayer player) {
        int count = 0;
        for (Tile m : buildings.baseTiles) {
            if (m.owner == player.position && m.terrain.id == 8) {
                count++;
            }
        }
        return count;
    }

    /**
     * The team's bases are the sum over its seats, so free bases and those of other teams add
     * nothing.
     */
    public int countTeamBases(byte teamPos) {
        int count = 0;
        for (GamePlayer p : getTeamPlayers(teamPos)) {
            count += countPlayerBases(p);
        }
        return count;
    }

    public int countNotesForTeam(byte teamPos) {
        int count = 0;
        for (GamePlayer p : getTeamPlayers(teamPos)) {
            count += countPlayerNotes(p);
        }
        return count;
    }

    public int getBaseIncome() {
        // The map's scale doubles as the income of one base.
        return getMap().getScale();
    }

    public int getIncome(GamePlayer player) {
        // With a base income of 100, a bonus of 300 and four owned bases of which one has terrain
        // id 8, the income is 3 × 100 + 1 × 300 = 600.
        return getBaseIncome() * countPlayerBases(player) + getMap().getBonusIncome() * countPlayerNotes(player);
    }

    /**
     * Team matches keep the bases of each team as its score.
     */
    public void updateResourceIncome() {
        // Outside team matches teamScores is left as it was, possibly null.
        if (!teamMatch) {
            return;
        }
        byte first = getFirstTeamId();
        // A new array each time, so scores never carry over; seats whose team lies more than one
        // above the first team are not counted. With first team 1, teams 1 and 2 fill slots 0 and
        // 1.
        teamScores = new int[2];
        for (GamePlayer p : gamePlayers) {
            int team = p.teamPos - first;
            if (team >= 0 && team < 2) {
                teamScores[team] += countPlayerBases(p) + countPlayerNotes(p);
            }
        }
    }

    public void applyPlayerRewards(GamePlayer player, int amount) {
        // Added to rank, the same field startTurn pays the turn's income into.
        player.rank += amount;
    }

    public void applyPlayerState(Player.PlayerState playerState) {
        // The state goes to the seat getCurrentTurnPlayer returns, which is the device's player,
        // not necessarily the seat in turn.
        getCurrentTurnPlayer().state = playerState;
    }

    // ---------------------------------------------------------------------------------------
    // Board, map and units
    // ---------------------------------------------------------------------------------------

    public GameMap getMap() {
        // Read through the board, so it follows each new MoveCalculator that setMap builds;
        // settings is kept in step there.
        return board.map;
    }

    /**
     * A new board is built on the map, and the city lists and fog follow it.
     */
    public void setMap(GameMap map) {
        // The board is replaced, so everything later read through board, such as the units, the
        // selection and reachability, comes from the new calculator.
        this.board = new MoveCalculator(this, map);
        this.settings = map;
        // collectTiles reads row 0 of the board, so it runs only for a valid map.
        if (map.isValid()) {
            buildings.collectTiles();
        }
        // The palettes depend on the map theme, so they are rebuilt with each new map.
        storeUnitThemes();
        markDirty();
    }

    /**
     * Rebuilds the board from the map: cities go back to their start owners and the start units
     * of every player are placed, as in a fresh game.
     */
    public void reloadMap() {
        GameMap map = getMap();
        // Setting the same map again rebuilds the board from it before owners and units are put
        // back.
        setMap(map);
        // All bases start free; the map's start positions and then the mission's own bases give
        // them owners.
        buildings.clearMarks();
        // Start lists beyond the number of seats are ignored, as are seats beyond the map's start
        // lists.
        for (int i = 0; i < gamePlayers.length && i < map.playerStarts.length; i++) {
            ArrayList<BoardPosition> starts = map.playerStarts[i];
            if (starts != null) {
                for (BoardPosition p : starts) {
                    Tile cell = board.getTileState(p);
                    if (cell != null) {
                        cell.owner = (short) i;
                    }
                }
            }
        }
        for (int i = 0; i < gamePlayers.length && i < map.unitGroups.length; i++) {
            if (map.unitGroups[i] == null) {
                continue;
            }
            // The unit kinds are copied into an array sized to the group before their positions
            // are walked.
            int[] unitIds = new int[map.unitGroups[i].size()];
            map.unitGroups[i].copyKeys(unitIds);
            for (int unitId : unitIds) {
                for (BoardPosition p : map.unitGroups[i].get(unitId)) {
                    // the key is the map's unit kind (UNIT1..UNIT11): the unit of its owner's race, as the editor shows it
                    addUnit(new BoardUnit(this, UnitData.getUnitByRace(gamePlayers[i].race, (short) unitId).id, i, p));
                }
            }
        }
        // The mission's own bases and units are laid over the map's, so a mission can change what
        // the map alone would start with.
        if (missionState != null) {
            missionState.board = this;
            // the mission's own bases and start units, as many units as its difficulty allows
            for (int i = 0; i < gamePlayers.length && i < missionState.players.length; i++) {
                for (BoardPosition p : missionState.players[i].getPositions()) {
                    Tile cell = board.getTileState(p);
                    if (cell != null) {
                        cell.owner = (short) i;
                    }
                }
                for (BoardUnit start : missionState.players[i].getUnits()) {
                    // A map unit already on that cell is removed first, so the mission's start
                    // unit takes its place rather than sharing the cell.
                    BoardUnit old = findUnitAt(start.position);
                    if (old != null) {
                        removeUnit(old);
                    }
                    // A new unit built from the mission's start unit goes on the board, not the
                    // start unit object itself, and it is coloured and shown idle before being
                    // added.
                    BoardUnit unit = new BoardUnit(start, false);
                    unit.setPaletteIndex(getPlayerColor(unit.owner).getColorIndex(), true);
                    unit.showIdle(this);
                    addUnit(unit);
                }
            }
        }
        // Collected again because owners changed after setMap's collection, and capture points
        // only include cells without an owner.
        buildings.collectTiles();
        visibility.update();
    }

    public UnitCollection getUnits() {
        return board.units;
    }

    public void addUnit(BoardUnit unit) {
        board.units.add(unit);
        markDirty();
    }

    public void removeUnit(BoardUnit unit) {
        board.units.removeUnit(unit);
        markDirty();
    }

    public void removeAllUnits() {
        board.units.clear();
        markDirty();
    }

    /**
     * The unit's facing is updated after the move so it follows the new position.
     */
    public void moveUnitTo(BoardUnit unit, BoardPosition position) {
        board.units.moveUnit(unit, position);
        unit.updateFlip(this);
        markDirty();
    }

    /**
     * Moves the unit's count in the statistics from its owner's to another player's; the unit keeps
     * its owner (a unit a rewind adds back from its snapshot already has the right one). An attack
     * unit a rewind added back (the board's own unit, where the other callers pass a snapshot)
     * takes back the other's count too: the kill its destruction counted.
     */
    public void relocateUnit(BoardUnit unit, short newOwner, boolean keepStats) {
        GamePlayer oldPlayer = getPlayerAt(unit.owner);
        GamePlayer newPlayer = getPlayerAt(newOwner);
        // With keepStats set only the dirty flag changes; the unit's owner field is never touched
        // here.
        if (!keepStats) {
            if (oldPlayer.isValid()) {
                oldPlayer.updateStats(unit, false);
            }
            if (newPlayer.isValid()) {
                newPlayer.updateStats(unit, getUnitAt(unit.position) != unit);
            }
        }
        markDirty();
    }

    public BoardUnit findUnitAt(BoardPosition position) {
        // A null position gives null instead of reaching the board.
        return position == null ? null : board.getUnitAt(position);
    }

    public BoardUnit getUnitAt(BoardPosition position) {
        return findUnitAt(position);
    }

    /**
     * The unit on the other layer of the same cell.
     */
    public BoardUnit findUnitAtAlternate(BoardPosition position) {
        // The same cell with the under flag flipped.
        return position == null ? null : findUnitAt(position.withUnder(!position.under));
    }

    public BoardUnit getUnderUnit(BoardPosition position) {
        return position == null ? null : findUnitAt(position.underneath());
    }

    public BoardUnit findSurfaceUnit(BoardPosition position) {
        return position == null ? null : findUnitAt(position.surface());
    }

    public BoardUnit getVisibleSurfaceUnit(BoardPosition position) {
        BoardUnit unit = findSurfaceUnit(position);
        return unit != null && unit.isVisible() ? unit : null;
    }

    public BoardUnit getVisibleUnderUnit(BoardPosition position) {
        BoardUnit unit = getUnderUnit(position);
        return unit != null && unit.isVisible() ? unit : null;
    }

    public BoardUnit getUnitAtIfVisible(BoardPosition position) {
        BoardUnit unit = findUnitAt(position);
        return unit != null && unit.isVisible() ? unit : null;
    }

    public BoardUnit getUnitAtGrid(int x, int y) {
        // The surface layer is tried first, then the layer beneath.
        BoardUnit unit = findUnitAt(BoardPosition.of(x, y, false));
        return unit != null ? unit : findUnitAt(BoardPosition.of(x, y, true));
    }

    /**
     * Units are found by the tracking id they keep for life.
     */
    public BoardUnit getUnitByIndex(int trackingId) {
        // A linear scan; null when no unit carries that tracking id.
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).trackingId == trackingId) {
                return units.get(i);
            }
        }
        return null;
    }

    public BoardUnit findSelectableUnit(BoardPosition position) {
        // The action planner decides which unit at the position can be selected.
        return actionController.findUnitAt(position);
    }

    public BoardUnit getCursorUnit() {
        return findUnitAt(cursor);
    }

    public boolean hasUnitAt(BoardPosition position) {
        return findUnitAt(position) != null;
    }

    public boolean hasUnitAtAlternate(BoardPosition position) {
        return findUnitAtAlternate(position) != null;
    }

    public boolean isCellVisible(BoardPosition position) {
        // Despite the name this tests only that the map is valid and the position lies on it; fog
        // is added by isCellSelectable.
        return position != null && board.map.isValid() && board.isOnMap(position);
    }

    public boolean isOnBoard(BoardPosition position) {
        return isCellVisible(position);
    }

    public boolean isCellSelectable(BoardPosition position) {
        return isCellVisible(position) && visibility.isVisibleAt(position);
    }

    public boolean canMoveTo(BoardPosition position) {
        return board.isReachable(position);
    }

    public Tile getCellForCoord(BoardPosition position) {
        return board.getTileState(position);
    }

    public Tile getCellAt(int x, int y) {
        return board.getTileAt(x, y);
    }

    public TerrainType getCellInfo(BoardPosition position) {
        return board.getCellAt(position);
    }

    /**
     * What a city shows: a unit capturing it, a unit built this turn, a harbour, a repairing unit.
     */
    public TerrainType.UnitState getCellIndicator(Tile cell) {
        // Checks run in order, so a fresh and damaged unit of the city's owner shows CONSTRUCTING,
        // and a capturing unit shows CAPTURING whoever owns the city.
        BoardUnit unit = findUnitAt(cell.position);
        if (unit == null) {
            return cell.terrain.id == 14 ? TerrainType.UnitState.HARBOR : TerrainType.UnitState.NONE;
        }
        if (unit.isCapturing()) {
            return TerrainType.UnitState.CAPTURING;
        }
        if (unit.fresh && unit.owner == cell.owner) {
            return TerrainType.UnitState.CONSTRUCTING;
        }
        if (unit.getHealth() < unit.getMaxHealth() && unit.owner == cell.owner) {
            return TerrainType.UnitState.HEALING;
        }
        return TerrainType.UnitState.NONE;
    }

    public boolean isCellCurrentPlayer(Tile cell) {
        // A null cell and a free cell (owner -1) both give false.
        return cell != null && cell.owner == positionInTurn;
    }

    public boolean isCursorOwned(BoardPosition position) {
        return isCellCurrentPlayer(getCellForCoord(position));
    }

    public boolean isBaseOccupied(short playerPosition) {
        // True as soon as the player owns a base that is empty or holds one of the player's own
        // units; false with no bases or when every owned base holds another player's unit.
        for (Tile m : buildings.baseTiles) {
            if (m.owner == playerPosition) {
                BoardUnit unit = findUnitAt(m.position);
                if (unit == null || unit.owner == playerPosition) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOwnedByCurrent(BoardUnit unit) {
        return unit != null && unit.owner == positionInTurn;
    }

    /**
     * True for a unit on the team in turn.
     */
    public boolean isCurrentTeamUnit(BoardUnit unit) {
        return isUnitOfTeam(unit, getCurrentTeamByte());
    }

    public boolean isUnitOfTeam(BoardUnit unit, byte teamPos) {
        return unit != null && getPlayerAt(unit.owner).teamPos == teamPos;
    }

    public boolean areSameTeam(BoardUnit a, BoardUnit b) {
        return a != null && b != null && getTeamPos(a) == getTeamPos(b);
    }

    /**
     * Colour of a player; neutral positions take the theme's first colour.
     */
    public PlayerColor getPlayerColor(short position) {
        // The stored palette wraps round the colour list: with eight colours, palette 12 gives
        // colour 4. Positions outside the seats, such as -1, go to the map theme instead.
        if (position >= 0 && position < playerThemes.length) {
            return PlayerColor.values()[playerThemes[position] % PlayerColor.values().length];
        }
        return getMap().getTheme().colorAt(position);
    }

    /**
     * Player colours come from the map theme, or from the logged player's own palette.
     */
    public void storeUnitThemes() {
        // One palette per seat from the map theme; setPlayers and setMap both call this, so it
        // runs after either changes.
        playerThemes = new int[gamePlayers.length];
        for (int i = 0; i < playerThemes.length; i++) {
            playerThemes[i] = getMap().getTheme().paletteFor(i);
        }
    }

    public void reloadUnitThemes() {
        // Units are recoloured after the palettes are rebuilt, so each takes its owner's new
        // colour.
        storeUnitThemes();
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            BoardUnit unit = units.get(i);
            unit.setPaletteIndex(getPlayerColor(unit.owner).getColorIndex(), true);
        }
    }

    /**
     * The owner's palette goes onto the shared sprites of the unit's race before it is drawn.
     */
    public void applyUnitTheme(UnitData unit, short owner) {
        // The shared model of the race is prepared with the owner's colour index before drawing.
        canvas.unitResources.prepareModel(unit.race, getPlayerColor(owner).getColorIndex());
    }

    public void applyPlayerColors(short position) {
        // Recolours only the units of that seat.
        refreshUnitResources(position);
    }

    public void refreshUnitResources(short position) {
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            BoardUnit unit = units.get(i);
            if (unit.owner == position) {
                unit.setPaletteIndex(getPlayerColor(position).getColorIndex(), true);
            }
        }
        markDirty();
    }

    public GobSet getUnitResource(short position) {
        // Prepares the shared model for the seat's race and colour and returns it.
        return canvas.unitResources.prepareModel(getPlayerAt(position).race, getPlayerColor(position).getColorIndex());
    }

    /**
     * Damage is capped by the unit's health; a unit at zero leaves the board and counts as a
     * kill for the given player.
     */
    public int applyDamage(BoardUnit unit, int damage, short byOwner) {
        // Damage is clamped between zero and the health left: health 3 and damage 5 deal 3, a
        // negative damage deals 0.
        int dealt = Math.max(0, Math.min(damage, unit.getHealth()));
        unit.setHealth(unit.getHealth() - dealt);
        if (unit.getHealth() <= 0) {
            // The killer and the victim each record the kill once; when a unit is destroyed by its
            // own owner the victim's second update is skipped.
            GamePlayer killer = getPlayerAt(byOwner);
            if (killer.isValid()) {
                killer.updateStats(unit, true);
            }
            GamePlayer victim = getPlayerAt(unit.owner);
            if (victim.isValid() && victim != killer) {
                victim.updateStats(unit, true);
            }
            // Visibility learns of the removal before the unit leaves the board.
            visibility.markRemoved(unit);
            removeUnit(unit);
        }
        markDirty();
        return dealt;
    }

    public int getHealAmount(BoardUnit unit) {
        // The unit's supply times the board's strength at its cell.
        return unit.unit.getSupply() * board.getStrength(unit.position);
    }

    public BoardPosition findClosestTarget(BoardUnit unit) {
        // Strict less-than keeps the first unit found at the closest distance; null when no
        // visible unit of another team exists.
        BoardPosition best = null;
        int bestDistance = Integer.MAX_VALUE;
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            BoardUnit other = units.get(i);
            if (other != unit && !areSameTeam(other, unit) && other.isVisible()) {
                int d = unit.position.distanceTo(other.position);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = other.position;
                }
            }
        }
        return best;
    }

    public int countReadyUnits() {
        int count = 0;
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            // Counts only ready units of the seat in turn.
            if (units.get(i).owner == positionInTurn && units.get(i).isReady()) {
                count++;
            }
        }
        return count;
    }

    public boolean hasActiveUnits() {
        return countReadyUnits() > 0;
    }

    /**
     * Units of the player in turn that could still be repaired.
     */
    public boolean hasUnmetNeeds() {
        // Stops at the first unit of the seat in turn that can be repaired.
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            BoardUnit unit = units.get(i);
            if (unit.owner == positionInTurn && unit.canRepair(this)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<BoardUnit> getAllVisibleUnits() {
        // Visible units outside the team in turn, in collection order.
        ArrayList<BoardUnit> list = new ArrayList<BoardUnit>();
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            BoardUnit unit = units.get(i);
            if (unit.isVisible() && !isUnitOfTeam(unit, getCurrentTeamByte())) {
                list.add(unit);
            }
        }
        return list;
    }

    public boolean hasVisibleEnemies() {
        return !getAllVisibleUnits().isEmpty();
    }

    /**
     * typeValues is indexed by the movement class's ordinal; units missing from the map's list are
     * skipped.
     */
    public int getMaxUnitStat(UnitData.MovementClass type) {
        int max = 0;
        for (UnitData data : getMap().getUnits()) {
            if (data != null) {
                max = Math.max(max, data.typeValues[type.ordinal()]);
            }
        }
        return max;
    }

    public int getMaxHealth() {
        int max = 0;
        for (UnitData data : getMap().getUnits()) {
            if (data != null) {
                max = Math.max(max, Math.max(data.getCost(), Math.max(data.getMinRange(), data.getAttack())));
            }
        }
        return max;
    }

    public int getMaxCarry() {
        int max = 0;
        for (UnitData data : getMap().getUnits()) {
            if (data != null) {
                max = Math.max(max, data.getMaxLoad());
            }
        }
        return max;
    }

    public int getMaxFuel() {
        int max = 0;
        for (UnitData data : getMap().getUnits()) {
            if (data != null) {
                max = Math.max(max, data.getSpeed());
            }
        }
        return max;
    }

    public int getMaxMove() {
        int max = 0;
        for (UnitData data : getMap().getUnits()) {
            if (data != null) {
                max = Math.max(max, data.getSupply());
            }
        }
        return max;
    }

    public int getMaxSupply() {
        int max = 0;
        for (UnitData data : getMap().getUnits()) {
            if (data != null) {
                max = Math.max(max, data.getTurnCost());
            }
        }
        return max;
    }

    public int getMaxUnitAttack() {
        int max = 0;
        for (UnitData data : getMap().getUnits()) {
            if (data != null) {
                max = Math.max(max, data.getFuel());
            }
        }
        return max;
    }

    public int getMaxUnitRange() {
        int max = 0;
        for (UnitData data : getMap().getUnits()) {
            if (data != null) {
                max = Math.max(max, data.getMinDamageValue());
            }
        }
        return max;
    }

    public int getMaxNavalRange() {
        int max = 0;
        for (UnitData data : getMap().getUnits()) {
            if (data != null && data.type == UnitData.MovementClass.AQUATIC) {
                max = Math.max(max, data.getMaxAttack());
            }
        }
        return max;
    }

    /**
     * Ends the captures of the player's units: a countdown that reaches zero hands the city over.
     */
    public void updateCapturesOnTurn(short position) {
        // Each capturing unit of the player counts down by one: from 2 the city changes hands at
        // the player's second end of turn, when the countdown reaches 0.
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            BoardUnit unit = units.get(i);
            if (unit.owner != position || !unit.isCapturing()) {
                continue;
            }
            // The countdown is kept as a byte, so the decrement is cast back.
            byte left = (byte) (unit.getCapturingCountdown() - 1);
            unit.setCapturingCountdown(this, left);
            if (left <= 0) {
                Tile city = getCellForCoord(unit.position);
                if (city != null) {
                    city.owner = unit.owner;
                }
                // The finished capture clears the unit's actions.
                unit.clearActions();
            }
        }
        // Ownership may have changed, so base lists and capture points are rebuilt and fog updated
        // afterwards.
        buildings.collectTiles();
        visibility.update();
    }

    /**
     * Counts down the cooldowns and recharges of the units of the player in turn, gives them
     * their actions back, and lets the plague take its toll.
     */
    public void updateUnitTimers() {
        UnitCollection units = getUnits();
        // Only units of the seat in turn are touched; each counter stops at zero rather than going
        // negative.
        for (int i = units.size() - 1; i >= 0; i--) {
            BoardUnit unit = units.get(i);
            if (unit.owner != positionInTurn) {
                continue;
            }
            if (unit.teleportCooldown > 0) {
                unit.teleportCooldown--;
            }
            if (unit.teleportRecharging > 0) {
                unit.teleportRecharging--;
            }
            if (unit.empAffected > 0) {
                unit.empAffected--;
            }
            if (unit.empRecharging > 0) {
                unit.empRecharging--;
            }
            if (unit.uvRecharging > 0) {
                unit.uvRecharging--;
            }
            unit.fresh = false;
            // A unit still capturing does not get its actions back.
            if (!unit.isCapturing()) {
                unit.resetActions();
            }
            // The plague takes one point only from a unit above 1 health, so it never kills: a
            // unit at 2 drops to 1 and then stays there.
            if (unit.plagueInfected && unit.getHealth() > 1) {
                unit.damage((byte) 1);
            }
        }
        markDirty();
    }

    /**
     * A finished game has no turn left to time.
     */
    public void resetIfFinished() {
        // Only a finished game drops its turn deadline; a running one keeps it.
        if (isFinished()) {
            resetTurnTimer();
        }
    }

    public boolean hasUnitOfOwner(short position) {
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).owner == position) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Actions, combat, replay and the turn-rule queue
    // ---------------------------------------------------------------------------------------

    public Action getLastAction() {
        // Null when no action was taken this turn.
        return actionsInTurn.isEmpty() ? null : actionsInTurn.get(actionsInTurn.size() - 1);
    }

    public Action.ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(Action.ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The type of the last action of this turn made by the unit, or NONE.
     */
    public Action.ActionType getActionTypeFor(BoardUnit unit) {
        // Searches backwards so the latest action of the unit wins.
        for (int i = actionsInTurn.size() - 1; i >= 0; i--) {
            Action a = actionsInTurn.get(i);
            if (a.getActingUnit(this) == unit) {
                return a.type;
            }
        }
        return Action.ActionType.NONE;
    }

    /**
     * Any action of that type by the unit this turn counts, not only the last one.
     */
    public boolean hasActionOfType(BoardUnit unit, Action.ActionType type) {
        for (Action a : actionsInTurn) {
            if (a.type == type && a.getActingUnit(this) == unit) {
                return true;
            }
        }
        return false;
    }

    public boolean isAttackSelected() {
        return actionController.getSelectedAction() == Action.ActionType.ATTACK;
    }

    public boolean hasPendingActions() {
        return !actionsInTurn.isEmpty();
    }

    public int countPendingMoves() {
        int count = 0;
        for (Action a : actionsInTurn) {
            if (a.type == Action.ActionType.MOVE) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the ATTACK actions of this turn.
     */
    public int countRoundNotices() {
        int count = 0;
        for (Action a : actionsInTurn) {
            if (a.type == Action.ActionType.ATTACK) {
                count++;
            }
        }
        return count;
    }

    /**
     * Records the moved unit as the one acting, so its follow-up actions are offered.
     */
    public void applyActionToUnit(Action action, BoardUnit unit) {
        // A null unit is ignored; otherwise the unit stops counting as fresh, so getCellIndicator
        // no longer shows it as constructing.
        if (unit != null) {
            unit.moveInfo = action;
            unit.fresh = false;
            unit.updateFlip(this);
        }
    }

    /**
     * Called once the actions are finalized: the campaign script looks at the board again and
     * the game checks for a winner.
     */
    public void checkFinalizedAction() {
        // The script refreshes before checkVictory, so a mission it marks won or failed finishes
        // in the same call.
        if (missionState != null && missionState.getScript() != null && isSinglePlayerMode()) {
            missionState.getScript().refresh();
        }
        checkVictory();
    }

    public boolean canExecuteAction(Action action) {
        // Only a valid bot action marks the board for redrawing here; other sources redraw through
        // their own changes.
        boolean valid = action.isValid(this);
        if (valid && action.source == Action.ActionSource.BOT) {
            markDirty();
        }
        return valid;
    }

    /**
     * An attack worked out on the current seed that leaves the board and the seed unchanged.
     */
    public Action simulateAttack(BoardUnit attacker, BoardPosition from, BoardUnit defender, BoardPosition to) {
        // The simulation is resolved by simulator, which is the same calculator as combat, on an
        // action tagged SIMULATION with both units attached.
        Action action = new Action(Action.ActionType.ATTACK, from, to, Action.ActionSource.SIMULATION, attacker.owner);
        action.attacker = attacker;
        action.defender = defender;
        simulator.resolve(action);
        return action;
    }

    public Action createSimulatedAttack(BoardUnit attacker, BoardPosition from, BoardUnit defender, BoardPosition to) {
        return simulateAttack(attacker, from, defender, to);
    }

    /**
     * true undoes every action at once; false lets the planner undo until nothing is left.
     */
    public void undoActions(boolean allActions) {
        if (allActions) {
            actionController.undoAllActions();
        } else {
            actionController.undoUntilEmpty();
        }
    }

    public void undoActionsSilently() {
        // The replay controller runs the task without feedback, so the re-executed actions make no
        // sound or animation.
        playback.runWithoutFeedback(new UndoAllTask(this));
    }

    public void cancelActions() {
        // The actions are undone and the turn's saved copy is deleted, so a restart will not
        // restore them.
        actionController.undoAllActions();
        SavedGames.delete(this);
    }

    public void updateActionsInTurn() {
        // Saves the game with its current actions, so the turn survives a restart.
        SavedGames.saveGame(this, false);
    }

    /**
     * The rule is checked from the next frame on.
     */
    public void addTask(TurnRule rule) {
        tasks.add(rule);
    }

    public boolean isReplayActive() {
        return playback.mode.isActive();
    }

    public boolean isReplayAvailable() {
        // Online games only, and not before the second round.
        return isLiveGame() && round > 1;
    }

    public boolean isFullReplay() {
        return playback.mode == ReplayController.ReplayMode.FULL_REPLAY;
    }

    public boolean isReviewing() {
        return isFinished() && isReplayActive();
    }

    public boolean isCommandRequired() {
        // A command is needed only online, in the logged player's turn, with actions to send.
        return isLiveGame() && isLoggedPlayerTurn() && !actionsInTurn.isEmpty();
    }

    public boolean isCommandAllowed() {
        // No new command while a turn's actions are still being sent.
        return !sendingTurnActionsOnline;
    }

    /**
     * Replays the whole game from its first turn. An online game in its scene that has just
     * finished loads its final state and shows its result instead.
     */
    public void startReplay() {
        // A freshly finished online game with its scene open asks for its final state instead, and
        // GameEndListener takes the answer; the replay does not restart.
        if (isLiveGame() && isFinished() && sceneOpened && !isFullReplay()) {
            GameStateRequest request = GameLauncher.buildSaveRequest(this);
            request.config.showDialog = false;
            request.addListener(new GameEndListener(this, request));
            return;
        }
        // Time 0 asks for the turns played since the start, so the replay covers the whole game.
        playback.restart();
        startEndTurnTimer(0L, false);
    }

    /**
     * Asks for the turns played since the player's own last turn ended, to play them again
     * (ReplayRequest sets the BACKWARD mode once they are loaded); updateFrame leaves it.
     */
    public void stepReplayBack() {
        // Nothing happens while a replay runs or a turn is being sent; -1 with the backward flag
        // asks for the turns since the player's last one.
        if (!isReplayActive() && isCommandAllowed()) {
            startEndTurnTimer(-1L, true);
        }
    }

    /**
     * After an online turn: the replay of the other players, the next game in turn, or back to
     * the list of games below the game's scene. The game's scene is taken from under a scene
     * pushed over it (the end-turn ad), which then shows over what follows.
     */
    public void handleReplayOrNext() {
        // Asks for the turns played since the last replayed time, so only new turns play.
        if (replayRequested) {
            startEndTurnTimer(playback.lastTime, false);
        } else if (nextPlayableGameRequested && nextPlayableGameAvailable) {
            inGameScene.discard();
            // The next game is opened only after this game's scene is discarded.
            calnenix.game.ui.GameQueue.stepGame(1);
        } else {
            inGameScene.discard();
        }
    }

    /**
     * Sends the request for the turns played since the given time; callers may still add listeners.
     */
    public ReplayRequest startEndTurnTimer(long sinceTime, boolean backward) {
        // The replay is marked unfinished before the request goes out.
        playback.finished = false;
        ReplayRequest request = new ReplayRequest(this, sinceTime, backward);
        request.showOrSend();
        return request;
    }

    public void resetTurnTimer() {
        endTurnTime = 0;
    }

    public void resetEndTurnTimer() {
        // A limit of 5 gives now plus 300000 ms; a zero limit clears the deadline.
        endTurnTime = turnTimeLimit > 0 ? System.currentTimeMillis() + turnTimeLimit * 60000L : 0;
    }

    /**
     * Units whose cell is already taken are not added, so the list cannot stack a second unit on a
     * cell.
     */
    public void startTurnWithActions(ArrayList units) {
        for (Object o : units) {
            BoardUnit unit = (BoardUnit) o;
            if (findUnitAt(unit.position) == null) {
                addUnit(unit);
            }
        }
        visibility.update();
        clearSelection();
    }

    /**
     * Updates received while the turn was being played are applied once it is sent.
     */
    public void processPendingUpdates(boolean force, ArrayList updates) {
        // While a turn is being sent the updates stay in the list for a later call, unless force
        // asks to apply them now.
        if (force || !sendingTurnActionsOnline) {
            applyStashedUpdates(updates);
        }
    }

    public void applyStashedUpdates(ArrayList updates) {
        // Runnables run at once, turn rules join the frame queue, and any other entry is dropped
        // when the list is cleared.
        for (Object o : updates) {
            if (o instanceof Runnable) {
                ((Runnable) o).run();
            } else if (o instanceof TurnRule) {
                addTask((TurnRule) o);
            }
        }
        updates.clear();
    }

    public void playSound(String path) {
        // Silent when the canvas or its resources are not set.
        if (canvas != null && canvas.resources != null) {
            canvas.resources.playSound(path);
        }
    }

    public void playUnitSound(BoardUnit unit, KillSeverity severity) {
        // The race offset picks the sound and is clamped to the array, so an offset past the end
        // plays the last one.
        String[] sounds = severity == KillSeverity.KILL ? calnenix.SoundManager.killSounds : calnenix.SoundManager.explosionSounds;
        playSound(sounds[Math.max(0, Math.min(unit.unit.race.getOffset(), sounds.length - 1))]);
    }

    // ---------------------------------------------------------------------------------------
    // The turn
    // ---------------------------------------------------------------------------------------

    /**
     * Asks the player to confirm the end of the turn.
     */
    public void confirmEndTurn() {
        // The turn ends only if the player confirms in the pushed dialog.
        SceneManager.pushScene(new EndTurnConfirmationDialogScene(this));
    }

    /**
     * Ends the turn of the player in turn. Online the actions go to the server; locally the
     * next player gets the turn.
     */
    public void endTurnFlow() {
        // A game that is not running has no turn to end.
        if (!isPlaying()) {
            return;
        }
        actionController.clearActionFlags();
        if (isLiveGame()) {
            // Online the board becomes view only and the sending flag blocks further commands and
            // stashed updates until TurnEndCallback handles the answer.
            setNavigationMode(GameMap.AccessMode.VIEW_ONLY);
            sendingTurnActionsOnline = true;
            ActionListCommand command = new ActionListCommand(this, actionsInTurn);
            command.addListener(new TurnEndCallback(this));
            command.showOrSend();
            return;
        }
        // The ending seat's captures advance before the turn passes, so a city taken now counts in
        // the next player's income round.
        short ending = positionInTurn;
        updateCapturesOnTurn(ending);
        actionsInTurn.clear();
        playback.clearActions();
        playback.mode = ReplayController.ReplayMode.OFF;
        // Victory is checked before the next seat gets the turn, so a game that just ended never
        // starts another turn.
        checkVictory();
        if (isFinished()) {
            return;
        }
        advanceToPosition(nextPlayerPosition(ending));
        startTurn();
        saveIfNeeded();
        // In pass and play with the scene loaded, the switch-turn scene hides the board until the
        // next player takes the device.
        if (isTurnBased() && inGameScene != null && resourcesLoaded) {
            SceneManager.pushScene(new LocalGameSwitchPlayerTurnScene(this));
        }
    }

    /**
     * The player now in turn gets the income of the bases, and the units their actions.
     */
    private void startTurn() {
        GamePlayer player = getCurrentPlayer();
        // Timers and actions come back first; then the income of the bases owned at this moment is
        // added to the player's rank.
        updateUnitTimers();
        player.rank += getIncome(player);
        // A fresh random seed is handed to combat for the new turn.
        combat.onTurnStart(TimeFormatter.random.nextInt());
        resetEndTurnTimer();
        // Bases are collected before updateResourceIncome, since the team scores count the base
        // list.
        buildings.collectTiles();
        updateResourceIncome();
        visibility.update();
        // The selection is cleared before the default cursor is chosen, so no selection carries
        // over from the previous player.
        clearSelection();
        selectDefaultCursor();
        setNavigationMode(player.state == Player.PlayerState.PLAYING ? GameMap.AccessMode.TAKE_ACTION : GameMap.AccessMode.VIEW_ONLY);
        if (statusPanel != null) {
            statusPanel.reset();
            gameButtons.refresh();
        }
        if (missionState != null && missionState.getScript() != null && isSinglePlayerMode()) {
            missionState.getScript().refresh();
        }
    }

    /**
     * Applies the map's victory condition to each player still playing. Missions decide by their
     * own script.
     */
    public void checkVictory() {
        // Online games are judged by the server, and nothing is judged without players or a valid
        // map.
        if (!isPlaying() || isLiveGame() || gamePlayers.length == 0 || !getMap().isValid()) {
            return;
        }
        if (isSinglePlayerMode()) {
            if (missionState.victory || missionState.missionFailed) {
                finishMission(missionState.victory);
            }
            return;
        }
        for (GamePlayer player : gamePlayers) {
            if (player.state != Player.PlayerState.PLAYING) {
                continue;
            }
            // Bases of any seat on the player's team count as the player's own; bases and units of
            // other teams count only while their owner still plays.
            boolean myBases = false, myUnits = false, enemyBases = false, enemyUnits = false;
            for (Tile m : buildings.baseTiles) {
                if (m.owner < 0) {
                    continue;
                }
                if (getPlayerAt(m.owner).teamPos == player.teamPos) {
                    myBases = true;
                } else if (getPlayerAt(m.owner).state == Player.PlayerState.PLAYING) {
                    enemyBases = true;
                }
            }
            UnitCollection units = getUnits();
            for (int i = 0; i < units.size(); i++) {
                BoardUnit unit = units.get(i);
                if (getTeamPos(unit) == player.teamPos) {
                    myUnits = true;
                } else if (getPlayerAt(unit.owner).state == Player.PlayerState.PLAYING) {
                    enemyUnits = true;
                }
            }
            if (!enemyBases && !enemyUnits) {
                // nothing is left to the other teams: they are judged, not this player
                continue;
            }
            // The rules read their flags as: own bases, enemy units, enemy bases, own units.
            Player.PlayerState result = getMap().startMode.checkStatus(player, round, myBases, enemyUnits, enemyBases, myUnits);
            // Only a DEFEATED result is acted on here; winners are settled by finishIfWinnerKnown
            // once the loop ends.
            if (result == Player.PlayerState.DEFEATED) {
                defeat(player);
            }
        }
        finishIfWinnerKnown();
    }

    /**
     * A defeated player leaves the game: the bases become free and the units leave the board.
     */
    private void defeat(GamePlayer player) {
        // The state goes to DEFEATED before the bases are freed and the units removed.
        player.state = Player.PlayerState.DEFEATED;
        for (Tile m : buildings.baseTiles) {
            if (m.owner == player.position) {
                m.owner = -1;
            }
        }
        UnitCollection units = getUnits();
        // Units are removed from the end backwards, so removals do not shift the units still to be
        // checked.
        for (int i = units.size() - 1; i >= 0; i--) {
            if (units.get(i).owner == player.position) {
                units.removeUnit(units.get(i));
            }
        }
        markDirty();
    }

    /**
     * The game ends when the players still playing are all on one team; they win. With nobody
     * left it is a draw.
     */
    public void finishIfWinnerKnown() {
        if (isFinished() || gamePlayers.length == 0) {
            return;
        }
        // team stays -1 until the first playing seat sets it; a second team among the playing
        // seats ends the check with no winner.
        int team = -1;
        boolean oneTeam = true;
        boolean anyone = false;
        for (GamePlayer p : gamePlayers) {
            if (p.state == Player.PlayerState.PLAYING) {
                anyone = true;
                if (team == -1) {
                    team = p.teamPos;
                } else if (team != p.teamPos) {
                    oneTeam = false;
                }
            }
        }
        if (anyone && !oneTeam) {
            return;
        }
        // With teams 1 and 1 still playing both seats become WON; with nobody playing, seats still
        // PENDING become DRAW and no one wins.
        for (GamePlayer p : gamePlayers) {
            if (p.state == Player.PlayerState.PLAYING) {
                p.state = Player.PlayerState.WON;
            } else if (!anyone && p.state == Player.PlayerState.PENDING) {
                p.state = Player.PlayerState.DRAW;
            }
        }
        // Finished and view only; a local game is saved and its result shown, while an online one
        // waits for the server.
        state = GameState.FINISHED;
        setNavigationMode(GameMap.AccessMode.VIEW_ONLY);
        if (!isLiveGame()) {
            saveIfNeeded();
            showResult();
        }
    }

    /**
     * The result screen of a local game.
     */
    private void showResult() {
        // No result screen for a game without its scene or with its resources unloaded.
        if (inGameScene == null || !resourcesLoaded) {
            return;
        }
        SceneManager.pushScene(new EndGameResultScene(this, ""));
    }

    private void finishMission(boolean won) {
        // Seats still playing win exactly when they are the human and the mission was won, or not
        // the human and it was lost: a failed mission makes the bots WON and the human DEFEATED.
        GamePlayer human = getPlayerAt(missionState.humanIndex);
        for (GamePlayer p : gamePlayers) {
            if (p.state == Player.PlayerState.PLAYING) {
                p.state = (p == human) == won ? Player.PlayerState.WON : Player.PlayerState.DEFEATED;
            }
        }
        state = GameState.FINISHED;
        setNavigationMode(GameMap.AccessMode.VIEW_ONLY);
        saveIfNeeded();
        if (inGameScene != null && resourcesLoaded) {
            CampaignManager.showResultScene(this, won);
        }
    }

    /**
     * Skipping or removing the player the others wait for.
     */
    public void confirmSkipOrKick() {
        // The dialog texts differ in the first round, when skipping is still allowed, from those
        // of later rounds.
        GamePlayer target = getCurrentPlayer();
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(isEarlyGame() ? 566 : 368, isEarlyGame() ? 567 : 369);
        dialog.confirmButton.setActionListener(new SkipOrKickListener(this, dialog, target));
        dialog.cancelButton.setActionListener(new DismissListener(this, dialog));
        SceneManager.pushScene(dialog);
    }

    /**
     * The player gives up: online the server removes the seat; locally the seat is out and the
     * others play on.
     */
    public void surrender() {
        // Online the server removes the logged player's seat; the local steps below are skipped.
        GamePlayer player = isLiveGame() ? getLoggedPlayer() : getCurrentTurnPlayer();
        if (isLiveGame()) {
            new UnitRemoveCommand(this, player.player.id).showOrSend();
            return;
        }
        // defeat sets DEFEATED, so SURRENDERED is set again afterwards and stays the seat's state.
        player.state = Player.PlayerState.SURRENDERED;
        defeat(player);
        player.state = Player.PlayerState.SURRENDERED;
        finishIfWinnerKnown();
        // The turn passes on only if the surrendering seat was in turn and the game goes on.
        if (!isFinished() && player.position == positionInTurn) {
            endTurnFlow();
        }
    }

    public void confirmResign() {
        // The confirm button surrenders through SurrenderListener; cancel only dismisses.
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(368, 369);
        dialog.confirmButton.setActionListener(new SurrenderListener(this, dialog));
        dialog.cancelButton.setActionListener(new DismissListener(this, dialog));
        SceneManager.pushScene(dialog);
    }

    public void showStartSimulation() {
        SceneManager.pushScene(new StartSimulationDialogScene(this));
    }

    /**
     * A success shows a message at once; a failure opens its dialog on the next frame through the
     * pending runnables.
     */
    public void showSendResult(boolean sent) {
        if (sent) {
            MessageOverlay.enqueueDefault(getText(147));
        } else {
            pendingRunnables.add(new DialogOpener(this));
        }
    }

    public void showFirstTimeHint() {
        if (isTutorial() && missionState != null) {
            missionState.applyCurrentPageTitle();
        }
    }

    public void playRaceSound(Race race, String[] sounds) {
        if (sounds != null && sounds.length > 0) {
            // The race offset is clamped to the sounds, so a short list still plays its last
            // entry.
            playSound(sounds[Math.max(0, Math.min(race.getOffset(), sounds.length - 1))]);
        }
    }

    public void openPlayerProfile() {
        PlayerProfileScene.showProfile(canvas.loggedPlayer.id);
    }

    public void setError(String message) {
        // The message is shown on the next frame through the pending runnables.
        pendingRunnables.add(new MessageRunnable(this, message));
    }

    public void leaveOnError() {
        // The scene is discarded if it exists, and the list of current games is opened either way.
        if (inGameScene != null) {
            inGameScene.discard();
        }
        canvas.goToCurrentGames();
    }

    // ---------------------------------------------------------------------------------------
    // Frame updates, drawing and the UI links
    // ---------------------------------------------------------------------------------------

    /**
     * One frame of the game: deferred tasks and queued rules run, the replay plays its next
     * action, and a local bot plays its turn.
     */
    public void updateFrame() {
        // The list is copied and cleared before running, so runnables queued now wait for the next
        // frame.
        if (!pendingRunnables.isEmpty()) {
            ArrayList<Runnable> run = new ArrayList<Runnable>(pendingRunnables);
            pendingRunnables.clear();
            for (Runnable r : run) {
                r.run();
            }
        }
        // After a removal the index steps back, so the rule that moves into the freed slot is not
        // skipped.
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).check(this)) {
                tasks.remove(i--);
            }
        }
        playback.updateEffects(GameCanvas.msElapsed);
        // A playing replay takes the frame; a bot only plays when no replay runs or finishes a
        // backward pass.
        if (playback.isPlaying()) {
            if (!playback.paused) {
                playback.step(ReplayController.noInput);
            }
        } else if (playback.mode == ReplayController.ReplayMode.BACKWARD && !playback.paused) {
            // The turns stepped back to have played out: the stats saved at the start come back,
            // and the reload gives the units the actions the replay spent.
            playback.mode = ReplayController.ReplayMode.OFF;
            playback.restorePlayers();
            reloadRequired = true;
            if (isMyTurn()) {
                setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
                gameButtons.refresh();
            }
        } else if (isPlaying() && isAiControlled()) {
            // The bot seat's session plans and plays one step of its turn each frame.
            BotPlanner bot = getCurrentPlayer().player.getSession();
            bot.update();
        }
        // Checked each frame as well, so a script that sets victory or failure outside a turn
        // change still ends the mission.
        if (missionState != null && isSinglePlayerMode() && isPlaying()
                && (missionState.victory || missionState.missionFailed)) {
            finishMission(missionState.victory);
        }
        firstTick = false;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearSelection() {
        // The board's selection and the selected coordinate are reset together.
        board.resetSelection();
        selectedUnitCoord = BoardPosition.INVALID;
        markDirty();
    }

    public void setSelectedCoord(BoardPosition position) {
        // Null becomes INVALID, keeping the no-null rule for positions.
        selectedUnitCoord = position == null ? BoardPosition.INVALID : position;
    }

    /**
     * Moves the cursor to the position without selecting anything.
     */
    public void previewCursor(BoardPosition position) {
        if (position == null || !position.isValid()) {
            return;
        }
        // lastCursor keeps the previous cursor, and lastBaseCursor is updated only for cells owned
        // by the seat in turn.
        lastCursor = cursor;
        if (isCursorOwned(position)) {
            lastBaseCursor = position;
        }
        cursorMoved = !position.equals(cursor);
        cursor = position;
        markDirty();
    }

    public void selectCursor(BoardPosition position) {
        previewCursor(position);
        // Unlike previewCursor, the cursor is also made visible.
        cursorVisible = true;
    }

    /**
     * The cursor starts on a ready unit of the player in turn, which the user of the device then
     * has selected, or on one of the player's bases.
     */
    public void selectDefaultCursor() {
        // The first ready unit in collection order wins.
        UnitCollection units = getUnits();
        for (int i = 0; i < units.size(); i++) {
            BoardUnit unit = units.get(i);
            if (unit.owner == positionInTurn && unit.isReady()) {
                selectCursor(unit.position);
                initialCursor = cursor;
                // The unit is tapped automatically only in the device's turn, with resources
                // loaded, actions allowed and no menu open.
                if (isMyTurn() && resourcesLoaded && navigationMode == GameMap.AccessMode.TAKE_ACTION && !actionController.isMenuShown()) {
                    actionController.onUnitTapped();
                }
                return;
            }
        }
        // With no ready unit the first base of the seat in turn is used; with neither the cursor
        // stays where it was.
        for (Tile m : buildings.baseTiles) {
            if (m.owner == positionInTurn) {
                selectCursor(m.position);
                initialCursor = cursor;
                return;
            }
        }
    }

    public void selectUnitUnderCursor() {
        // Nothing is selected or highlighted when no unit is under the cursor.
        BoardUnit unit = getCursorUnit();
        if (unit != null) {
            setSelectedCoord(unit.position);
            highlightPosition = unit.position;
            highlightActive = true;
        }
    }

    public void updateHighlights() {
        // The highlight stays active only while a unit still stands on the highlighted cell.
        highlightActive = highlightPosition.isValid() && hasUnitAt(highlightPosition);
        markDirty();
    }

    public GameMap.AccessMode getNavigationMode() {
        return navigationMode;
    }

    public void setNavigationMode(GameMap.AccessMode mode) {
        this.navigationMode = mode;
        markDirty();
    }

    /**
     * A player still playing may act; any other state only views.
     */
    public void setNavigationMode(Player.PlayerState playerState) {
        setNavigationMode(playerState == Player.PlayerState.PLAYING ? GameMap.AccessMode.TAKE_ACTION : GameMap.AccessMode.VIEW_ONLY);
    }

    public boolean isDialogShown() {
        // Any scene other than this game's on top counts as a dialog; a game without a scene never
        // shows one.
        return inGameScene != null && SceneManager.getActiveScene() != inGameScene;
    }

    /**
     * Shows the game in its scene.
     */
    public void showInGameScene() {
        if (inGameScene == null) {
            return;
        }
        sceneOpened = true;
        // Opening the scene in the device's turn turns view only into acting mode.
        if (navigationMode == GameMap.AccessMode.VIEW_ONLY && isPlaying() && isMyTurn()) {
            setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
        }
        SceneManager.pushScene(inGameScene);
    }

    /**
     * Closes the scenes of this game, unless they must stay.
     */
    public void closeScenes() {
        // A game whose scenes must stay, or that has no scene, keeps everything loaded.
        if (unloadForbidden || inGameScene == null) {
            return;
        }
        if (SceneManager.containsScene(inGameScene)) {
            inGameScene.discard();
        }
        sceneOpened = false;
        unloadResources();
    }

    public void release() {
        // The guard is lifted first, so closeScenes always goes through on release.
        unloadForbidden = false;
        closeScenes();
        removeAllUnits();
        resourcesLoaded = false;
    }

    public void loadResources() {
        // The flag is set before loading, and unit sprites are only built when graphics are
        // enabled.
        if (!resourcesLoaded) {
            resourcesLoaded = true;
            UnitCollection units = getUnits();
            for (int i = 0; i < units.size() && config.BuildConfig.graphicsEnabled; i++) {
                units.get(i).createSprites(this);
            }
            // The panels are loaded only for a full game, which has them.
            if (gameUi != null) {
                gameUi.ensureLoaded();
                statusPanel.load();
                gameButtons.load();
                chatPanel.load();
            }
            visibility.update();
        }
    }

    /**
     * Releases what loadResources built; the next load builds the panels anew.
     */
    public void unloadResources() {
        // Panels are unloaded only when they were loaded; the flag is cleared either way.
        if (resourcesLoaded && gameUi != null) {
            gameUi.unload();
            statusPanel.unload();
            gameButtons.onHide();
            chatPanel.unload();
        }
        resourcesLoaded = false;
    }

    public void onSceneLoad() {
        loadResources();
        initialized = true;
        // the pause menu offers a game's own entries to a user who takes part in it
        playerPlaying = isPlaying() && !isSpectating();
        if (isMyTurn()) {
            setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
        }
        // UpdateRunnable runs at the start of the next frame.
        pendingRunnables.add(new UpdateRunnable(this));
        // the board is fitted to the scene as after a size change
        inGameScene.onUpdateLayout();
    }

    public void setupBoardLayout() {
        // Following the cursor, the pixel position includes viewportX, so adding viewportX back
        // leaves the cell's board position: with a 1080 wide view, scale 1 and a cell at 800,
        // viewportX becomes 540 − 800 − 80 = −340, putting the cell's centre at 540.
        Size size = fitToScreen();
        viewportInitialized = true;
        if (viewportFollowsCursor && cursor.isValid()) {
            getPixelPosition(cursor, tmpPoint);
            viewportX.set(viewport.width / (2 * scale) - tmpPoint.x + viewportX.get() - tileSize / 2f);
            viewportY.set(viewport.height / (2 * scale) - tmpPoint.y + viewportY.get() - tileSize / 2f);
        } else if (size != null) {
            // Without a cursor to follow, the whole map is centred in the view.
            viewportX.set((viewport.width / scale - size.width) / 2);
            viewportY.set((viewport.height / scale - size.height) / 2);
        }
    }

    /**
     * Reused by setupBoardLayout to avoid allocating a point each time.
     */
    private final Point tmpPoint = new Point();

    public void processSceneRefresh() {
        // The layout is redone once after it is flagged, then the flag is cleared.
        if (layoutDirty) {
            layoutDirty = false;
            setupBoardLayout();
        }
    }

    public void drawScene(CanvasGraphics graphics) {
        if (gameUi != null) {
            gameUi.render(graphics);
        }
        // The only place the dirty flag is cleared, after the board is drawn.
        dirty = false;
    }

    public void addRenderable(CanvasGraphics graphics) {
        if (overlay != null) {
            overlay.draw(graphics);
        }
    }

    /**
     * Copies position, zoom and tile size from the other game, so switching games keeps the view.
     */
    public void saveViewport(Game other) {
        viewportX.set(other.viewportX.get());
        viewportY.set(other.viewportY.get());
        scale = other.scale;
        tileSizeScaled = other.tileSizeScaled;
        viewportInitialized = other.viewportInitialized;
        savedZoom = other.savedZoom;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The scale is kept between the smallest zoom and the largest one.
     */
    public void setScale(float newScale, boolean clamp) {
        // With clamping the scale ends between the map-fitting minimum and 1.5: 2.0 becomes 1.5,
        // and 0.3 becomes 0.5 when the map fits at 0.5; tileSizeScaled follows, 80 at 0.5.
        this.scale = clamp ? Math.max(clampScaleMin(newScale), Math.min(newScale, getMaxScale())) : newScale;
        this.tileSizeScaled = (int) (tileSize * scale);
        markDirty();
    }

    public float getMaxScale() {
        return 1.5f;
    }

    /**
     * The scale at which the whole map still fits the view, never less than the minimal zoom.
     */
    public float clampScaleMin(float targetScale) {
        Size size = fitToScreen();
        // minZoom is the floor; fitting the whole map can only raise it.
        float min = calnenix.game.ui.AtlasRegistry.minZoom;
        if (size != null && size.width > 0 && size.height > 0 && viewport.width > 0) {
            // A 3280 by 1840 map in a 1080 by 1920 view fits at min(0.329, 1.043) = 0.329, which
            // becomes the minimum unless minZoom is higher.
            min = Math.max(min, Math.min(viewport.width / size.width, viewport.height / size.height));
        }
        return Math.max(min, Math.min(targetScale, getMaxScale()));
    }

    public void fitMapToView(int margin, float previewScale) {
        // The whole map fits the view; previewScale caps the scale, so a small map is not blown up.
        Size size = fitToScreen();
        // The scale is set without clamping, then the map is centred and shifted by the margin.
        setScale(Math.min(previewScale, Math.min(viewport.width / size.width, viewport.height / size.height)), false);
        viewportX.set(margin + (viewport.width / scale - size.width) / 2);
        viewportY.set(margin + (viewport.height / scale - size.height) / 2);
        scaleClamped = true;
    }

    /**
     * The size of the whole map in board pixels.
     */
    public Size fitToScreen() {
        GameMap map = getMap();
        // Rows overlap by a quarter tile and odd rows shift by half a tile: 20 columns and 15 rows
        // at 160 give 3200 + 80 = 3280 wide and 1800 + 40 = 1840 high.
        return new Size(map.getColumns() * tileSize + tileSize / 2f, (map.getRows() * tileSize * 3 >> 2) + tileSize / 4f);
    }

    public void getPixelPosition(BoardPosition position, Point out) {
        // Unscaled board pixels, including the current viewport offset.
        out.setLocation(getPixelX(position.x, position.y, false, 0), getPixelY(position.y, false, 0));
    }

    public void getPixelPositionScaled(BoardPosition position, Point out, boolean scaled) {
        out.setLocation(getPixelX(position.x, position.y, scaled, 0), getPixelY(position.y, scaled, 0));
    }

    /**
     * Odd rows are shifted by half a tile, as the board is drawn.
     */
    public float getPixelX(int x, int y, boolean scaled, int offset) {
        // With tile 160 and no offset, cell (2, 3) lies at 2 × 160 + 80 = 400, since row 3 is odd.
        float px = x * tileSize + (y % 2 > 0 ? tileSize >> 1 : 0) + viewportX.get() + offset;
        return scaled ? px * scale : px;
    }

    public float getPixelY(int y, boolean scaled, int offset) {
        // Rows are three quarters of a tile apart: row 3 gives 1440 >> 2 = 360.
        float py = (y * tileSize * 3 >> 2) + viewportY.get() + offset;
        return scaled ? py * scale : py;
    }

    /**
     * A tap on the board: the action under way takes the tapped cell, or else the cursor moves
     * there and what stands on it is selected.
     */
    @Override
    public void onEvent(PointerEvent pe) {
        // Only a released pointer that was a tap counts; drags reach onSceneUpdateAt instead.
        if (!pe.isReleased() || !PointerManager.getPointer(pe.id).isTap) {
            return;
        }
        // Screen to board: subtract the view's origin, divide by the scale, then remove the scroll
        // offset.
        BoardPosition position = positionAt((pe.x - viewport.x) / scale - viewportX.get(), (pe.y - viewport.y) / scale - viewportY.get());
        if (position == null) {
            return;
        }
        // The planner gets the tap first; only when it does not use the cell does the cursor move
        // and the unit there count as tapped.
        if (!actionController.handleTap(position)) {
            selectCursor(position);
            actionController.onUnitTapped();
        }
    }

    /**
     * A drag on the board scrolls the map by the pointer's move.
     */
    @Override
    public void onSceneUpdateAt(Sprite2 w, Pointer pe, int dx, int dy) {
        // Dragging stops the view from following the cursor, and the move is divided by the scale
        // so the map follows the pointer.
        mapDraggedFlag = true;
        viewportFollowsCursor = false;
        viewportX.set(viewportX.get() + dx / scale);
        viewportY.set(viewportY.get() + dy / scale);
        markDirty();
    }

    @Override
    public void onSceneUpdate(Sprite2 w, Pointer pe) {
        // Drag and hold flags reset when the pointer update ends.
        mapDraggedFlag = false;
        pointerHeld = false;
    }

    /**
     * The cell under a point in board pixels, or null outside the map.
     */
    private BoardPosition positionAt(float px, float py) {
        // The inverse of getPixelX and getPixelY: with tile 160, point (410, 370) gives row 3, and
        // after the odd-row shift of 80 the remaining 330 gives column 2.
        int row = (int) Math.floor(py / (tileSize * 3 / 4f));
        if (row < 0) {
            return null;
        }
        float shifted = px - (row % 2 > 0 ? tileSize / 2f : 0);
        int col = (int) Math.floor(shifted / tileSize);
        // The under layer is kept only when the cursor is on the under layer of this very cell.
        BoardPosition p = BoardPosition.of(col, row, cursor.under && cursor.sameCell(BoardPosition.of(col, row, false)));
        return isCellVisible(p) ? p : null;
    }

    public void handleMouseClick(NotificationTypes.NotificationType type) {
        // Opening the notification records its type and clears the unread count.
        newsType = type;
        unreadMessages = 0;
    }

    /**
     * Keeps what the next game starts from (the campaign's progress, or this game's setup as the
     * last one played) and opens the map or mission selection with it, from where the player
     * plays the game again or the next mission.
     */
    public void saveAndOpenMenu() {
        // A tutorial keeps the campaign progress and not the setup; other games save the setup as
        // the last one played.
        GameSetup setup = new GameSetup(this);
        if (isTutorial()) {
            canvas.settings.setProgress(CampaignManager.missionIndex);
        } else {
            setup.save();
        }
        // The game's scenes close before the list of games opens, and the selection scene goes on
        // top of that list.
        closeScenes();
        canvas.goToCurrentGames();
        SceneManager.pushScene(new SelectMapOrMissionScene(playMode, setup));
    }

    /**
     * Stores a local game in its slot; online games keep the actions of the turn.
     */
    public void saveGameState() {
        // Always stores: online the turn's actions, locally the whole game through a forced save.
        if (isLiveGame()) {
            SavedGames.saveGame(this, false);
        } else {
            canvas.localGamePersister.forceSave(this);
        }
    }

    /**
     * Online only a turn with actions is saved; locally editor and preview games are never saved.
     */
    public void saveIfNeeded() {
        if (isLiveGame()) {
            if (!actionsInTurn.isEmpty()) {
                SavedGames.saveGame(this, false);
            }
        } else if (!editorMode && !renderingMode.isPreview()) {
            canvas.localGamePersister.save(this);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Mission
    // ---------------------------------------------------------------------------------------

    public void setMissionSession(Mission mission) {
        this.missionState = mission;
        // A null mission clears missionState but leaves both difficulty levels as they were.
        if (mission != null) {
            mission.board = this;
            difficultyLevel = mission.difficulty;
            difficultyLevelNotReduced = mission.difficulty;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Online state, chat and notifications
    // ---------------------------------------------------------------------------------------

    public void createChatRooms() {
        // Each room is tied to this game's id with its own type code.
        globalRoom = new ChatRoom();
        publicRoom = new ChatRoom();
        teamRoom = new ChatRoom();
        globalRoom.setRoom(id, (byte) 64);
        teamRoom.setRoom(id, (byte) 65);
        publicRoom.setRoom(id, (byte) 66);
    }

    public void notifyChat(boolean global, boolean team) {
        // Flags accumulate until reset, and each call counts one unread message.
        newMessageGlobal |= global;
        newMessageTeam |= team;
        unreadMessages++;
    }

    public void notifyChat(int count) {
        // Sets the count outright; any count above zero marks a global message.
        unreadMessages = count;
        newMessageGlobal = count > 0;
    }

    public boolean isNewChatMessage() {
        // Unread messages show only when a global or team message is flagged.
        return unreadMessages > 0 && (newMessageGlobal || newMessageTeam);
    }

    public long getLastChatTime() {
        // The highest last message id across the three rooms.
        return Math.max(globalRoom.getLastMessageId(), Math.max(publicRoom.getLastMessageId(), teamRoom.getLastMessageId()));
    }

    public NotificationTypes.NotificationType getNewsType() {
        return newsType;
    }

    public void setNotificationType(NotificationTypes.NotificationType type) {
        this.newsType = type;
    }

    @Override
    public String toString() {
        // Id, mode, state, round and seat in turn, for logs.
        return "Game{id=" + id + ", " + playMode + ", " + state + ", round=" + round + ", position=" + positionInTurn + '}';
    }

    /**
     * Executes the turn's saved actions again, as the player took them, without sound or animation.
     */
    static final class UndoAllTask implements Runnable {
        final Game game;

        UndoAllTask(Game game) {
            this.game = game;
        }

        @Override
        public void run() {
            // The saved actions are copied and the list cleared, so each action that starts again
            // is added afresh, and one that fails to start is dropped.
            ArrayList<Action> saved = new ArrayList<Action>(game.actionsInTurn);
            game.actionsInTurn.clear();
            for (Action action : saved) {
                if (action.start(game, false)) {
                    game.actionController.addAction(action);
                }
            }
        }
    }

    /**
     * Confirms giving up the game.
     */
    static final class SurrenderListener implements tbs.scene.input.InputHandler {
        final Game game;
        final ConfirmationDialogScene dialog;

        SurrenderListener(Game game, ConfirmationDialogScene dialog) {
            this.game = game;
            this.dialog = dialog;
        }

        @Override
        public void onInput(app.input.PointerEvent event, Sprite2 source) {
            // The dialog closes before the surrender runs.
            dialog.discard();
            game.surrender();
        }
    }
}
