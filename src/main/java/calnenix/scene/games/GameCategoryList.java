/*
 * Builds the row model for a games list grouped into four categories: offline saves, playable,
 * archived and finished online games. Placeholder Game objects stand for category headers and
 * action rows, and are recognized only by reference identity. Each row is drawn by a reusable
 * GameCategoryItem cell. When its layout changes, the cell checks which Game it is bound to and
 * shows a header, a button group, or a full game row whose text is assembled with a MarkupBuilder.
 * Each enum constant carries its own expanded flag. The flags are stored in record 51 and restored
 * in the constructor, and a header click flips and saves its flag before marking the owning
 * CurrentGamesScene dirty.
 */
package calnenix.scene.games;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.ArrayList;

import app.AppContext;
import app.GameCanvas;
import app.input.PointerEvent;
import app.platform.PersistentStorage;
import app.anim.GlyphRenderer;
import app.anim.Gob;
import app.anim.NinePatchLayout;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import tbs.scene.layout.Spring;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ShaderEffect;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.game.ui.CenterOverlaySprite;
import calnenix.game.ui.GameQueue;
import calnenix.game.ui.Shader;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.RewardState;
import calnenix.game.session.Team;
import calnenix.game.session.TimeFormatter;
import calnenix.reward.shop.ShopItem;
import calnenix.reward.shop.ShopItem2;
import calnenix.reward.shop.ShopItemState;
import calnenix.command.ServerCommand;
import calnenix.net.game.GameStateRequest;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.iap.IapSkuCard;
import calnenix.scene.menu.offline.SelectMapOrMissionScene;
import calnenix.scene.player.PlayerListBase;

/**
 * The members gameContext, canvas, boldFont, getText and reportEvent are not declared here. The
 * class is top-level with no static imports, so they come from PlayerListBase or one of its
 * ancestors.
 */
public class GameCategoryList extends PlayerListBase {

    /**
     * These three placeholders are public, unlike the other placeholders. Like all placeholders,
     * they are matched by ==, so a different Game with the same id and mode is treated as a normal
     * game row.
     */
    public final Game upgradeEntry;
    public final Game inviteEntry;
    public final Game bonusEntry;
    /**
     * This list is final and is returned as-is by onEvent(PLAYABLE), so callers that change the
     * returned list change this state.
     */
    private final ArrayList<Game> playableGames = new ArrayList<Game>();
    private final CategoryClickListener categoryListener;
    /**
     * Static, so one value is shared by every instance. It holds the map passed to the most recent
     * createDailyButton call.
     */
    static MapInfo dailyMap;
    /**
     * The cells read this model's list by index in isAtHeaderRow to decide whether a separator is
     * drawn.
     */
    ArrayListSpriteModel<Game> categoryList;
    /**
     * Not final: archivedGames stays as created here, while finishedGames can be swapped by
     * setFinishedGames.
     */
    private ArrayList<Game> archivedGames = new ArrayList<Game>();
    private ArrayList<Game> finishedGames = new ArrayList<Game>();
    private final Scene parentScene;
    /**
     * Header placeholders. isHeaderGame and getCategory identify them only by reference.
     */
    private final Game offlineHeader;
    private final Game finishedHeader;
    private final Game archivedHeader;
    private final Game playableHeader;
    /**
     * Action-row placeholders. onLayoutChanged renders them as button groups instead of game rows.
     */
    private final Game offlineEntry;
    private final Game playableEntry;
    private final Game finishedEntry;
    /**
     * Filled by refreshSavedGames, one per local mode, and null when that mode has no save. Their
     * field order fixes the order used in getAllGames and in the OFFLINE list.
     */
    protected Game missionGame, pendingGameA, pendingGameB, pendingGameC;

    public GameCategoryList(Scene parentScene) {
        this.parentScene = parentScene;
        // Every placeholder uses id 0 except bonusEntry. Their ids and modes matter only where
        // cell code reads them, such as the -10 check on the bonus row.
        this.offlineHeader = new Game(0, GameMode.None, false);
        this.finishedHeader = new Game(0, GameMode.ONLINE, false);
        this.archivedHeader = new Game(0, GameMode.ONLINE, false);
        this.playableHeader = new Game(0, GameMode.ONLINE, false);
        this.offlineEntry = new Game(0, GameMode.None, false);
        this.playableEntry = new Game(0, GameMode.ONLINE, false);
        this.finishedEntry = new Game(0, GameMode.ONLINE, false);
        this.upgradeEntry = new Game(0, GameMode.ONLINE, false);
        this.inviteEntry = new Game(0, GameMode.ONLINE, false);
        // id -10 marks the bonus entry
        this.bonusEntry = new Game(-10, GameMode.ONLINE, false);

        setPadding(gameContext.getPadding());
        setCellAlignment(Alignment.START);
        // The list overlay is the default layout of the bold font's gob 49.
        Gob background = boldFont.getGob(49);
        setToggleSelection(true);
        setOverlay(background.getDefaultLayout());
        categoryList = new ArrayListSpriteModel<Game>();
        // The click observer is attached to the model before setModel hands the model to the list.
        categoryList.addObserver(new ShopItemClickListener(this));

        this.categoryListener = new CategoryClickListener();
        // Expanded flags are restored before the model is attached, so headers built afterwards
        // read the stored states.
        loadCategoryFlags();
        setModel(categoryList);
    }

    // The expanded state of each category is kept in record 51.
    private void loadCategoryFlags() {
        PersistentStorage storage = AppContext.get().getInputManager();
        byte[] data = storage.loadRecord(51);
        ByteArrayReader reader = new ByteArrayReader(data);

        // A missing or empty record leaves every flag at its current value. On a fresh start that
        // value is false, the default for a boolean field.
        if (data != null && data.length > 0) {
            try {
                GameCategory[] categories = GameCategory.values();
                int length = categories.length;

                // Reads one boolean per constant, in declaration order. If any read throws, the
                // trace is printed and record 51 is deleted. Flags read before the failure keep
                // their new values.
                for (int i = 0; i < length; i++) {
                    categories[i].expanded = reader.readBoolean();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                storage.deleteRecord(51);
            }
        }
    }

    private void saveCategoryFlags() {
        PersistentStorage storage = AppContext.get().getInputManager();
        GameCategory[] categories = GameCategory.values();
        // The buffer holds one byte per category constant.
        ByteArrayWriter writer = new ByteArrayWriter(new byte[categories.length]);
        categories = GameCategory.values();
        GameCategory[] items = categories;
        int length = items.length;

        // Writes in declaration order to match loadCategoryFlags. Adding or reordering constants
        // changes how older saved records map onto categories.
        for (int i = 0; i < length; i++) {
            GameCategory category = items[i];
            writer.writeBoolean(category.expanded);
        }

        // The writer's whole backing array is stored, with one entry per category.
        storage.saveRecord(51, writer.data);
    }

    private boolean isHeaderGame(Game game) {
        return game == this.playableHeader || game == this.archivedHeader || game == this.finishedHeader || game == this.offlineHeader;
    }

    /**
     * Headers and the four action entries cannot be selected, while bonusEntry and real games can.
     * The cells use this result for setFocusable.
     */
    final boolean isSelectable(Game game) {
        return !this.isHeaderGame(game) && game != this.finishedEntry && game != this.upgradeEntry && game != this.inviteEntry && game != this.offlineEntry && game != this.playableEntry;
    }

    /**
     * Picks where a tapped game opens. Replay-only games go first, then live online games by
     * state, and finally local saved games.
     */
    final void openGame(Game game) {
        if (game.replayUseOnly) {
            // A replay whose map was dragged returns early only if GameQueue accepted its id. If
            // it did not, the game falls through to the result dialog.
            if (game.mapDragged && GameQueue.selectGameById(game.id)) {
                return;
            }

            FinishedGameInteractionDialogScene.openGameResult(game);
        } else if (game.isLiveGame()) {
            // A not-started live game opens its waiting screen, and a finished one pushes the
            // result dialog. Any other live game starts a state request.
            if (game.isNotStarted()) {
                GameNotStartedScene.showForGame(game);
            } else if (game.isFinished()) {
                FinishedGameInteractionDialogScene scene = new FinishedGameInteractionDialogScene(game);
                SceneManager.pushScene(scene);
            } else {
                GameStateRequest.LoadConfig loadConfig = new GameStateRequest.LoadConfig();
                loadConfig.gameId = game.id;
                // The board map is passed only when it already holds player data; otherwise null
                // is sent.
                loadConfig.map = game.board.map.hasPlayerData() ? game.board.map : null;
                GameLauncher.startRequest(loadConfig);
            }
        } else {
            // Local games first report an analytics event. Campaign games send the mission index;
            // other modes send "vsBot" when isHotseat() is true and "vsFriend" otherwise, along
            // with the round.
            if (game.playMode == GameMode.CAMPAIGN) {
                this.reportEvent("RESUME_GAME", "mission", game.missionState.index);
            } else {
                this.reportEvent("RESUME_GAME", game.isHotseat() ? "vsBot" : "vsFriend", game.round);
            }

            // Loads the save for this mode. If none is found, the player is sent to map or mission
            // selection for that mode.
            Game loaded = this.canvas.localGamePersister.loadGame(game.playMode);
            if (loaded != null) {
                loaded.showInGameScene();
            } else {
                SelectMapOrMissionScene mapScene = new SelectMapOrMissionScene(game.playMode);
                SceneManager.pushScene(mapScene);
            }
        }

    }

    /**
     * Returns a new list on each call: offline saves first in field order, then playable, archived
     * and finished games. No header or action placeholders are included.
     */
    public ArrayList<Game> getAllGames() {
        ArrayList<Game> out = new ArrayList<Game>();
        if (this.missionGame != null) {
            out.add(this.missionGame);
        }

        if (this.pendingGameA != null) {
            out.add(this.pendingGameA);
        }

        if (this.pendingGameB != null) {
            out.add(this.pendingGameB);
        }

        if (this.pendingGameC != null) {
            out.add(this.pendingGameC);
        }

        out.addAll(this.playableGames);
        out.addAll(this.archivedGames);
        out.addAll(this.finishedGames);
        return out;
    }

    /**
     * Returns the first game in getAllGames order whose logged-player slot is valid and whose
     * reward state is AVAILABLE, or null if there is none.
     */
    public Game findAvailableGame() {
        for (Game availableUpgradeGame : this.getAllGames()) {
            GamePlayer slot = availableUpgradeGame.getLoggedPlayer();
            if (slot.isValid() && slot.availability == RewardState.AVAILABLE) {
                return availableUpgradeGame;
            }
        }

        return null;
    }

    /**
     * The dialog is built and loaded, then its home button action is fired directly. The scene is
     * not pushed onto SceneManager here.
     */
    public void openAvailableGame() {
        Game game = this.findAvailableGame();
        if (game != null) {
            FinishedGameInteractionDialogScene scene = new FinishedGameInteractionDialogScene(game);
            scene.load();
            scene.homeButton.fireAction();
        }
    }

    /**
     * Queries the local persister once per local mode and overwrites each found game's name with a
     * localized prefix, ": ", and the mission or board name. For example, the computer-game entry
     * becomes text 109 + ": " + board name.
     */
    public void refreshSavedGames() {
        this.missionGame = this.canvas.localGamePersister.findSavedGame(GameMode.CAMPAIGN);
        if (this.missionGame != null) {
            this.missionGame.name = this.getText(450) + ": " + this.missionGame.missionState.getName();
        }

        this.pendingGameA = this.canvas.localGamePersister.findSavedGame(GameMode.LOCAL_COMPUTER);
        if (this.pendingGameA != null) {
            this.pendingGameA.name = this.getText(109) + ": " + this.pendingGameA.board.getName();
        }

        this.pendingGameB = this.canvas.localGamePersister.findSavedGame(GameMode.LOCAL_FRIEND);
        if (this.pendingGameB != null) {
            this.pendingGameB.name = this.getText(781) + ": " + this.pendingGameB.board.getName();
        }

        this.pendingGameC = this.canvas.localGamePersister.findSavedGame(GameMode.LOCAL_MISSION);
        if (this.pendingGameC != null) {
            this.pendingGameC.name = this.getText(453) + ": " + this.pendingGameC.board.getName();
        }

    }

    public GamePlayer getActiveSlot(Game game) {
        return game.getLoggedPlayer();
    }

    /**
     * Maps a category to its action-row placeholder. ARCHIVED has no action row, so it throws, as
     * would any other value.
     */
    public Game onActivate(GameCategoryList.GameCategory category) {
        switch (category) {
            case OFFLINE:
                return this.offlineEntry;
            case PLAYABLE:
                return this.playableEntry;
            case FINISHED:
                return this.finishedEntry;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Capacity per category. OFFLINE is a fixed 3, and the others read the logged player's
     * maximums. buildCategoryTitle and getCategoryShader compare list sizes against this value.
     */
    public int getCategoryCount(GameCategoryList.GameCategory category) {
        Player player = this.canvas.loggedPlayer;
        switch (category) {
            case OFFLINE:
                return 3;
            case PLAYABLE:
                return player.maxPlayableGames;
            case ARCHIVED:
                return player.maxArchivedGames;
            case FINISHED:
                return player.maxFinishedGames;
            default:
                throw new RuntimeException();
        }
    }

    public boolean isCategoryExpanded(GameCategoryList.GameCategory category) {
        return category.expanded;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear in onEvent(FINISHED) and
     * getAllGames.
     */
    public void setFinishedGames(ArrayList<Game> games) {
        this.finishedGames = games;
    }

    /**
     * Category to header placeholder. GameCategoryItem.getCategory performs the reverse lookup.
     */
    public Game getCategoryHeader(GameCategoryList.GameCategory category) {
        switch (category) {
            case OFFLINE:
                return this.offlineHeader;
            case PLAYABLE:
                return this.playableHeader;
            case ARCHIVED:
                return this.archivedHeader;
            case FINISHED:
                return this.finishedHeader;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Flips the flag on the shared enum constant and saves all flags at once. It does not rebuild
     * the rows itself; CategoryClickListener marks the scene dirty for that.
     */
    protected void toggleCategory(GameCategoryList.GameCategory category) {
        category.expanded = !category.expanded;
        this.saveCategoryFlags();
    }

    /**
     * Reuses a recycled cell when one is passed in. The index and tag are ignored, because the
     * cell binds its data in onLayoutChanged.
     */
    @Override
    public tbs.scene.widget.Sprite2 createCell(tbs.scene.widget.Sprite2 out, int index, Object tag) {
        return out == null ? new GameCategoryItem() : out;
    }

    /**
     * OFFLINE builds a new list on each call, in the same order as getAllGames. The other
     * categories return the stored list itself.
     */
    public ArrayList<Game> onEvent(GameCategoryList.GameCategory category) {
        switch (category) {
            case OFFLINE: {
                ArrayList<Game> offlineGames = new ArrayList<Game>();
                if (this.missionGame != null) {
                    offlineGames.add(this.missionGame);
                }

                if (this.pendingGameA != null) {
                    offlineGames.add(this.pendingGameA);
                }

                if (this.pendingGameB != null) {
                    offlineGames.add(this.pendingGameB);
                }

                if (this.pendingGameC != null) {
                    offlineGames.add(this.pendingGameC);
                }
                return offlineGames;
            }
            case PLAYABLE:
                return this.playableGames;
            case ARCHIVED:
                return this.archivedGames;
            case FINISHED:
                return this.finishedGames;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * PLAYABLE counts started games whose current player reports isLocalPlayer. OFFLINE counts
     * every entry, and the other categories return 0. Example: three playable games, one not
     * started and one waiting on the local player, give 1.
     */
    private int countPendingGames(ArrayList<Game> games, GameCategoryList.GameCategory category) {
        int count = 0;
        if (category == GameCategory.PLAYABLE) {
            for (Game game : games) {
                if (!game.isNotStarted() && game.getCurrentPlayer().isLocalPlayer()) {
                    ++count;
                }
            }
        } else if (category == GameCategory.OFFLINE) {
            count = games.size();
        }

        return count;
    }

    /**
     * The order of the constants is also the record layout used by loadCategoryFlags and
     * saveCategoryFlags.
     */
    public static enum GameCategory {

        OFFLINE,
        PLAYABLE,
        ARCHIVED,
        FINISHED;

        /**
         * A mutable field on an enum constant, so it is shared process-wide by every list instance
         * and starts false.
         */
        public boolean expanded;

        private GameCategory() {
        }

        /**
         * Non-live games are OFFLINE. For live games, archived is checked before finished, so a
         * finished archived game is classed as ARCHIVED.
         */
        public static GameCategoryList.GameCategory categoryOf(Game game) {
            if (game.isLiveGame()) {
                if (game.archived) {
                    return ARCHIVED;
                } else {
                    return game.isFinished() ? FINISHED : PLAYABLE;
                }
            } else {
                return OFFLINE;
            }
        }
    }

    /**
     * Handles taps on header labels. Nothing happens unless the tag is a GameCategory, which
     * refreshCategoryHeader sets, and the parent scene is a CurrentGamesScene. The flag is not
     * toggled in any other case.
     */
    private class CategoryClickListener implements InputHandler {

        @Override
        public void onInput(PointerEvent ev, tbs.scene.widget.Sprite2 sprite) {

            Object tag = sprite.getUserTag();
            if (tag instanceof GameCategoryList.GameCategory && GameCategoryList.this.parentScene instanceof CurrentGamesScene) {
                CurrentGamesScene scene = (CurrentGamesScene) GameCategoryList.this.parentScene;

                GameCategoryList.GameCategory category = (GameCategoryList.GameCategory) tag;
                GameCategoryList.this.toggleCategory(category);
                scene.dirty = true;
            }
        }
    }

    /**
     * One reusable list cell. Its child widgets are created lazily and cached, so when the cell is
     * rebound to another row only texts, children and sizes change.
     */
    class GameCategoryItem extends StyledSprite {

        final GameCategoryList list = GameCategoryList.this;

        private Sprite2 finishedButton;
        private Sprite2 slotContainer;
        private Sprite2 infoContainer;
        /**
         * Taken from boundItem in onLayoutChanged. Every build method reads it and assumes it is
         * not null.
         */
        Game currentGame;
        private Spring leadingSpacer;
        private Spring trailingSpacer;
        private Spring middleSpacer;
        private WrappedLabel topLabel;
        private WrappedLabel bottomLabel;
        private WrappedLabel timeLabel;
        private WrappedLabel idLabel;
        private Spacer iconSpacer;
        private LabeledButtonScene upgradeScene;
        private Sprite2 offlineButtonGroup;
        private Sprite2 playableButtonGroup;
        private Sprite2 dailyButtonGroup;
        private Sprite2 inviteGroup;
        private LabeledButton categoryLabel;
        private CenterOverlaySprite miniBoard;
        /**
         * Shared by every text-building method, each of which calls reset first. A string must be
         * taken from it before another build method runs.
         */
        private final MarkupBuilder textBuilder;
        private Sprite2 separator;

        public GameCategoryItem() {
            GameCategoryList.this.gameContext.registerEffectsHandler(getSelectionOverlay());

            this.setLayout(new ColumnLayout(Alignment.START, Alignment.CENTER));
            this.policyWidth = SizeSource.FILL;
            this.policyHeight = SizeSource.WRAP;
            this.textBuilder = new MarkupBuilder();
            this.separator = GameCategoryList.this.gameContext.createSeparator();
            this.setInputHandler(new GameItemClickListener(this, GameCategoryList.this));
        }

        /**
         * Runs its body only once per cell, guarded by slotContainer being null. Calls after the
         * first reuse the same widgets, which updateSlotContents re-adds in order.
         */
        private void initSlotWidgets() {
            if (this.slotContainer == null) {
                LayoutBase slotLayout = new LinearLayout();
                slotLayout.setAnchors(Alignment.START, Alignment.CENTER);
                // The horizontal padding matches the buttons made in createGameButton, so game
                // rows and button rows line up.
                slotLayout.padding.set(38.0F, 0.0F, 44.0F, 0.0F);
                this.slotContainer = new Sprite2(slotLayout);
                this.slotContainer.policyWidth = SizeSource.FIXED;
                this.leadingSpacer = new Spring(40.0F, 0);
                this.trailingSpacer = new Spring(40.0F, 0);
                this.middleSpacer = new Spring();
                this.miniBoard = this.createMiniBoard();

                this.iconSpacer = this.slotContainer.spacer(32.0F, 0);

                this.topLabel = GameCategoryList.this.gameContext.createLabel("");
                this.topLabel.autoWidth = false;

                this.bottomLabel = GameCategoryList.this.gameContext.createLabel("");
                this.bottomLabel.autoWidth = false;
                this.timeLabel = GameCategoryList.this.gameContext.createLabel("");
                this.timeLabel.layoutWeightX = 0.0F;
                this.timeLabel.withJustify(Alignment.JUSTIFY);
                // The timer and id labels have fixed widths (140 and 160) and weight 0, so they
                // never stretch. infoContainer, with weight 1, takes the remaining width.
                this.timeLabel.width.setValue(140.0F);
                this.timeLabel.autoWidth = false;

                this.idLabel = GameCategoryList.this.gameContext.createLabel("");
                this.idLabel.layoutWeightX = 0.0F;
                this.idLabel.withJustify(Alignment.JUSTIFY);
                this.idLabel.width.setValue(160.0F);
                this.idLabel.autoWidth = false;
                ColumnLayout infoLayout = new ColumnLayout(10.0F);
                this.infoContainer = new Sprite2(infoLayout);
                this.infoContainer.addChild(this.topLabel);
                this.infoContainer.addChild(this.bottomLabel);
                this.topLabel.layoutWeightX = 1.0F;
                this.bottomLabel.layoutWeightX = 1.0F;
                this.infoContainer.layoutWeightX = 1.0F;
            }
        }

        /**
         * Returns true only when the width flag passed in is true and the game is playing or
         * finished. For example, a finished game with the flag true returns true, and any game
         * with the flag false returns false.
         */
        private boolean isEnabledFor(boolean isPlaying) {
            return this.currentGame.isPlaying() && isPlaying || this.currentGame.isFinished() && isPlaying;
        }

        /**
         * The bonus row (id -10) gets a highlight, a glyph and text 1907. Other rows get a
         * live-game header, the team count, new-message marks, separator glyphs, the name, and a
         * closing glyph.
         */
        private String buildTitleText() {
            this.textBuilder.reset();
            if (this.currentGame.id == -10) {
                this.textBuilder.appendHighlight();
                this.textBuilder.appendChar('\u285b');
                this.textBuilder.appendString(" ");
                this.textBuilder.appendString(GameCategoryList.this.getText(1907));
            } else {
                if (this.currentGame.isLiveGame()) {
                    this.textBuilder.appendGameHeader(this.currentGame);
                }

                this.textBuilder.appendCount(this.currentGame.getMaxTeams());
                this.textBuilder.appendLeftMark(this.currentGame.newMessageTeam, true);
                this.textBuilder.appendRightMark(this.currentGame.newMessageGlobal, true);
                this.textBuilder.appendChar('\u2006');
                this.textBuilder.appendChar('\u2502');
                // Tournament games take their name through appendGameName; other games use the
                // name field, which refreshSavedGames may have rewritten.
                if (this.currentGame.isTournament()) {
                    this.textBuilder.appendGameName(this.currentGame, false);
                } else {
                    this.textBuilder.appendString(this.currentGame.name);
                }

                this.textBuilder.appendChar('\u2505');
            }

            return this.textBuilder.toString();
        }

        private String buildInfoText() {
            this.textBuilder.reset();
            // The bonus row appends a color value and the title of the replay state stored under
            // this game's tournamentId.
            if (this.currentGame.id == -10) {
                this.textBuilder.appendChar('\u250e');
                this.textBuilder.appendIntPair(16711680);
                ShopItemState itemState = GameCategoryList.this.canvas.loggedPlayer.replayGames.get(this.currentGame.tournamentId);
                this.textBuilder.appendTagged(itemState.getTitle(), -10496);
                return this.textBuilder.toString();
            } else {
                GamePlayer[] gamePlayers = this.currentGame.gamePlayers;
                // Slot 0 is the fallback. When the logged-player slot is valid it is displayed
                // instead, and isPlayerTurn becomes true only for a game that has not started and
                // whose slot is neither allied nor visible.
                GamePlayer loggedSlot = gamePlayers[0];
                GamePlayer activeSlot = GameCategoryList.this.getActiveSlot(this.currentGame);
                boolean isPlayerTurn = false;
                GamePlayer displayedSlot = loggedSlot;
                if (activeSlot.isValid()) {
                    isPlayerTurn = this.currentGame.isNotStarted() && !activeSlot.isAllied() && !activeSlot.isVisible();
                    displayedSlot = activeSlot;
                }

                this.textBuilder.appendGameState(this.currentGame, displayedSlot);
                // A valid slot gets its own player line unless isPlayerTurn is set. Failing that,
                // local games show slot 0's line and live games show none.
                if (activeSlot.isValid() && !isPlayerTurn) {
                    this.textBuilder.appendPlayerLine(this.currentGame, activeSlot);
                } else if (!this.currentGame.isLiveGame()) {
                    this.textBuilder.appendPlayerLine(this.currentGame, loggedSlot);
                }

                // In team matches that are playing or finished, lists teammates sharing the
                // displayed team position, other than the logged slot. Null slots are skipped, and
                // closed seats are skipped once the game has started.
                if (this.currentGame.teamMatch && (this.currentGame.isPlaying() || this.currentGame.isFinished())) {
                    GamePlayer[] teamMembers = gamePlayers;
                    int playerCount = gamePlayers.length;

                    for (int i = 0; i < playerCount; ++i) {
                        GamePlayer teammate = teamMembers[i];
                        if (teammate != null && teammate.teamPos == displayedSlot.teamPos && teammate != activeSlot && (this.currentGame.isNotStarted() || teammate.seat != GamePlayer.Seat.CLOSED)) {
                            this.textBuilder.appendPlayerLine(this.currentGame, teammate);
                        }
                    }
                }

                // Finished games close the current segment. Otherwise isPlayerTurn appends piece
                // info for slot 0.
                if (this.currentGame.isFinished()) {
                    this.textBuilder.finishSegment();
                    this.textBuilder.appendChar('\u2006');
                } else if (isPlayerTurn) {
                    this.textBuilder.appendChar(' ');
                    this.textBuilder.appendPieceInfo(loggedSlot, false);
                }

                // The "Vs" part appears only for playing or finished games, and has three
                // branches. Free-for-all games list every opponent on another team. Team matches
                // show opponent states and this team's flag and tag. All other games show one
                // opponent.
                if (this.currentGame.isPlaying() || this.currentGame.isFinished()) {
                    this.textBuilder.appendHeavyMark();
                    this.textBuilder.appendString("Vs");
                    this.textBuilder.closeBar();
                    this.textBuilder.appendChar('\u2004');
                    boolean isTeamMatch = this.currentGame.isTeamMatchWithTeams();
                    if (!this.currentGame.isDuel() && this.currentGame.countTeams() != 2 && !isTeamMatch) {
                        GamePlayer[] teamMembers = gamePlayers;
                        int enemyPlayer = gamePlayers.length;

                        for (int myTeamPlayer = 0; myTeamPlayer < enemyPlayer; ++myTeamPlayer) {
                            GamePlayer enemyTeam = teamMembers[myTeamPlayer];
                            if (enemyTeam != null && enemyTeam.teamPos != displayedSlot.teamPos && (this.currentGame.isNotStarted() || enemyTeam.seat != GamePlayer.Seat.CLOSED)) {
                                this.textBuilder.appendPlayerLine(this.currentGame, enemyTeam);
                            }
                        }
                    } else if (isTeamMatch) {
                        // Highlight the opposing team while it is their turn
                        boolean isPlayerTurn1 = this.currentGame.isPlaying() && gamePlayers[this.currentGame.positionInTurn].teamPos != displayedSlot.teamPos;
                        // The highlight opened here must be closed by closeOpenSection further
                        // down under the same flag.
                        if (isPlayerTurn1) {
                            this.textBuilder.appendHighlight();
                            this.textBuilder.appendChar('\u2004');
                        }

                        boolean teamOnline = false;
                        GamePlayer[] opponents = gamePlayers;
                        int opponentCount = gamePlayers.length;

                        // teamOnline becomes the OR of the online flag of every player on another
                        // team.
                        for (int j = 0; j < opponentCount; ++j) {
                            GamePlayer opponent = opponents[j];
                            if (opponent.teamPos != displayedSlot.teamPos) {
                                teamOnline |= opponent.player.online;
                                this.textBuilder.appendPlayerState(opponent);
                            }
                        }

                        // The flag and tag shown belong to the displayed slot's own team, not to
                        // the opponents.
                        Team team = this.currentGame.getTeamByPosition(displayedSlot.teamPos);
                        this.textBuilder.appendPlayerFlag(team.teamEntry);
                        this.textBuilder.appendPlayerTag(team.teamEntry);
                        this.textBuilder.appendChar('\u2004');
                        this.textBuilder.appendBoolMark(teamOnline);
                        if (isPlayerTurn1) {
                            this.textBuilder.appendChar('\u2004');
                            this.textBuilder.closeOpenSection();
                        }
                    } else {
                        GamePlayer opponent = this.currentGame.findOtherPlayer(displayedSlot.player.id);
                        if (opponent != null || GameCanvas.isEmulator()) {
                            // The opponent is marked when the game is playing and its position
                            // equals positionInTurn.
                            boolean opponentTurn = this.currentGame.isPlaying() && opponent.position == this.currentGame.positionInTurn;
                            // Live games show piece info. Local games show a piece symbol, a fixed
                            // country code ("UW" for LOCAL_FRIEND, "ZZ" otherwise) and the
                            // opponent's tag.
                            if (this.currentGame.isLiveGame()) {
                                this.textBuilder.appendPieceInfo(opponent, opponentTurn);
                            } else {
                                this.textBuilder.appendPieceSymbol(opponent, opponentTurn);
                                if (this.currentGame.playMode != GameMode.LOCAL_FRIEND) {
                                    this.textBuilder.appendCountry("ZZ", false);
                                    this.textBuilder.appendPlayerTag(opponent.player);
                                } else {
                                    this.textBuilder.appendCountry("UW", false);
                                    this.textBuilder.appendPlayerTag(opponent.player);
                                }
                            }
                        }
                    }
                }

                this.textBuilder.appendChar('\u2004');
                return this.textBuilder.toString();
            }
        }

        /**
         * The scene is created once and then reused. The button shows only when server command 11
         * is inactive and the archived count has reached the maximum. Example: max 10 and count 10
         * with no active command makes it visible.
         */
        private Sprite2 createUpgradeEntry() {
            String buttonText = GameCategoryList.this.getText(1008);
            String bodyText = GameCategoryList.this.getText(1010);
            if (this.upgradeScene == null) {
                this.upgradeScene = new LabeledButtonScene(GameCategoryList.this.parentScene, 114, buttonText, bodyText);
            }

            Player player = GameCategoryList.this.canvas.loggedPlayer;
            boolean hasAvailableUpgrade = !ServerCommand.hasActive(11) && player.archivedGameCount >= player.maxArchivedGames;
            this.upgradeScene.setButtonVisible(hasAvailableUpgrade);
            this.upgradeScene.setButtonText(buttonText);
            this.upgradeScene.setSubLabelText(bodyText);
            return this.upgradeScene;
        }

        /**
         * A fixed 120x120, non-animated board that starts on GameMap.INVALID until
         * updateSlotContents binds a game.
         */
        private CenterOverlaySprite createMiniBoard() {
            CenterOverlaySprite miniBoardSprite = new CenterOverlaySprite(GameCategoryList.this.parentScene, GameMode.ONLINE);
            miniBoardSprite.setSize(120.0F, 120.0F);
            miniBoardSprite.animate = false;
            miniBoardSprite.resetLayoutState();
            miniBoardSprite.setMap(GameMap.INVALID);
            return miniBoardSprite;
        }

        /**
         * Built once with text 1173 and then reused unchanged. Unlike the offline and playable
         * buttons, its text is not reapplied.
         */
        private Sprite2 createFinishedButton() {
            if (this.finishedButton == null) {
                String buttonText = GameCategoryList.this.getText(1173);
                FinishedButtonHandler inputHandler = new FinishedButtonHandler(this);
                this.finishedButton = this.createGameButton(GameCategoryList.this.parentScene, 33, buttonText, inputHandler);
            }

            return this.finishedButton;
        }

        private Sprite2 createOfflineButton() {
            String offlineGameTitle = GameCategoryList.this.getText(1355);
            // The group is built once, but the title is looked up on every call and set on child
            // 0. createGameButton places the LabeledButton there.
            if (this.offlineButtonGroup == null) {
                OfflineButtonHandler inputHandler = new OfflineButtonHandler(this);
                this.offlineButtonGroup = this.createGameButton(GameCategoryList.this.parentScene, 113, offlineGameTitle, inputHandler);
            }

            Sprite2 offlineButtonChild = this.offlineButtonGroup.get(0);
            if (offlineButtonChild != null && offlineButtonChild instanceof LabeledButton) {
                LabeledButton labeledButton = (LabeledButton) offlineButtonChild;
                labeledButton.setText(offlineGameTitle);
            }

            return this.offlineButtonGroup;
        }

        private Sprite2 createPlayableButton() {
            String playableGameTitle = GameCategoryList.this.getText(1356);
            if (this.playableButtonGroup == null) {
                PlayableButtonHandler inputHandler = new PlayableButtonHandler(this);
                this.playableButtonGroup = this.createGameButton(GameCategoryList.this.parentScene, 113, playableGameTitle, inputHandler);
            }

            Sprite2 child = this.playableButtonGroup.get(0);
            if (child != null &&
                    child instanceof LabeledButton) {
                LabeledButton labeledButton = (LabeledButton) child;
                labeledButton.setText(playableGameTitle);
            }

            return this.playableButtonGroup;
        }

        /**
         * Subtracted from System.currentTimeMillis in buildCountdownText, so it shares that
         * millisecond time base.
         */
        private long getExpiryTime() {
            return this.currentGame.endTurnTime;
        }

        private boolean isHeaderGame(Game game) {
            return GameCategoryList.this.isHeaderGame(game);
        }

        /**
         * While turn time remains, shows endTurnTime minus now as a short span; 90000 ms left
         * formats a 90-second span. Once expired, it shows a colored "00:00".
         */
        private String buildCountdownText() {
            this.textBuilder.reset();
            if (!this.currentGame.isTurnTimeExpired()) {
                TimeFormatter.appendTimeSpanShort(this.textBuilder.buffer, this.getExpiryTime() - System.currentTimeMillis(), false);
            } else {
                this.textBuilder.appendChar('\u250e');
                this.textBuilder.appendIntPair(16724032);
                this.textBuilder.appendString("00:00");
            }

            return this.textBuilder.toString();
        }

        /**
         * Treats the cell tag as its model index and checks whether the row just above is a
         * header. At tag 0 the index is -1 and the result is false. At tag 5, with playableHeader
         * at index 4, the result is true.
         */
        private boolean isAtHeaderRow() {
            int headerIndex = this.tag - 1;
            return headerIndex >= 0 && headerIndex < GameCategoryList.this.categoryList.list.size() && this.isHeaderGame(GameCategoryList.this.categoryList.list.get(headerIndex));
        }

        /**
         * Only these rows get the countdown label and the narrower 568 text width: live games in
         * play and the bonus row.
         */
        private boolean isActiveGame() {
            return this.currentGame.isLiveGame() && this.currentGame.isPlaying() || this.currentGame.id == -10;
        }

        /**
         * Width thresholds: an inner width of at least 980 widens the mini-board from 120 to 160,
         * and at least 1140 enables the id label.
         */
        private void updateSlotContents() {
            boolean showTimer = this.parent.getInnerWidth() >= 980.0F;
            boolean isPlaying = this.parent.getInnerWidth() >= 1140.0F;

            this.initSlotWidgets();
            this.miniBoard.game = this.currentGame;
            this.miniBoard.userTag = this.currentGame.getMap().info;
            this.miniBoard.onLayoutChanged();
            // For the bonus row, the static centerOverlay is replaced by a card for the referenced
            // shop item. This happens only when no card is set or the card shows a different item.
            if (this.currentGame.id == -10) {
                ShopItem2 item = ShopItem2.fromIndex(GameCategoryList.this.canvas.loggedPlayer.replayGames.get(this.currentGame.tournamentId).getItemId(), false);
                IapSkuCard overlay = CenterOverlaySprite.centerOverlay;
                if (overlay == null || overlay.getSku().getGameItem() != item) {
                    CenterOverlaySprite.centerOverlay = new IapSkuCard(new ShopItem(item), true);
                }
            }

            this.miniBoard.width.setValue(showTimer ? 160.0F : 120.0F);
            // Children are rebuilt in a fixed order: spring, board, icon spacer, info, optional
            // timer, middle spring, optional id label, spring.
            this.slotContainer.removeAll();
            this.slotContainer.addChild(this.leadingSpacer);
            this.slotContainer.addChild(this.miniBoard);
            this.slotContainer.addChild(this.iconSpacer);
            boolean isFinishedGame = this.isEnabledFor(isPlaying);
            // Example: at width 1200, a live game that has not started is neither active nor
            // enabled, so it gets 708 + 160 = 868. A playing game gets 568, with no extra because
            // the id label takes those 160.
            float availableTextWidth = !this.isActiveGame() ? 708.0F : 568.0F;
            if (!isFinishedGame && isPlaying) {
                availableTextWidth += 160.0F;
            }

            this.topLabel.setTextWithWidth(this.buildTitleText(), availableTextWidth);
            this.bottomLabel.setTextWithWidth(this.buildInfoText(), availableTextWidth);
            this.slotContainer.addChild(this.infoContainer);
            if (this.isActiveGame()) {
                this.slotContainer.addChild(this.timeLabel);
                this.timeLabel.setText(this.buildCountdownText());
                // Alpha is reset to 255 only while time remains; an expired timer keeps whatever
                // alpha it already had.
                if (!this.currentGame.isTurnTimeExpired()) {
                    this.timeLabel.alpha.set(255);
                }
            }

            this.slotContainer.addChild(this.middleSpacer);

            // The id label shows the round number between bar markers, followed by a dot mark.
            if (isFinishedGame) {
                this.slotContainer.addChild(this.idLabel);
                this.textBuilder.reset();
                this.textBuilder.openBar();
                this.textBuilder.add(this.currentGame.round);
                this.textBuilder.closeBar();
                this.textBuilder.appendDotMark();
                this.idLabel.setText(this.textBuilder.toString());
            }

            this.slotContainer.addChild(this.trailingSpacer);
        }

        private void rebuildContent() {
            this.removeAll();
            // The separator is left out directly under a header, so a header and its first row are
            // not split by a line.
            if (!this.isAtHeaderRow()) {
                this.addChild(this.separator);
            }

            this.updateSlotContents();
            this.addChild(this.slotContainer);
        }

        /**
         * Wraps one labeled button in a centered, full-width column group. The button is child 0,
         * which the create*Button methods read back.
         */
        private Sprite2 createGameButton(Scene scene, int sceneId, String title, InputHandler handler) {
            Sprite2 group = new Sprite2();
            LayoutBase columnLayout = new ColumnLayout();
            columnLayout.setAnchors(Alignment.CENTER, Alignment.CENTER);
            group.setLayout(columnLayout);
            group.layoutWeightX = 1.0F;
            group.policyHeight = SizeSource.WRAP;
            group.policyWidth = SizeSource.FILL;
            LabeledButton button = GameCategoryList.this.gameContext.createLabeledButton(scene, sceneId, title, handler);
            button.policyHeight = SizeSource.WRAP;
            button.policyWidth = SizeSource.FILL;
            button.padding.set(38.0F, 0.0F, 44.0F, 0.0F);
            button.setAlign(Alignment.CENTER, Alignment.CENTER);
            GameCategoryList.this.gameContext.applyButtonStyle(button, true);
            group.addChild(button);
            return group;
        }

        /**
         * Example: PLAYABLE collapsed with 4 games and limit 10 gives "4/10 " plus text 1362.
         * Expanded with 2 pending gives the prefix glyph, text 358 and ": 2". OFFLINE never shows
         * the size/limit prefix.
         */
        private String buildCategoryTitle(GameCategoryList.GameCategory category) {
            ArrayList<Game> games = GameCategoryList.this.onEvent(category);
            int size = games.size();
            int limit = GameCategoryList.this.getCategoryCount(category);
            int pending = GameCategoryList.this.countPendingGames(games, category);
            boolean expanded = GameCategoryList.this.isCategoryExpanded(category);
            boolean hasPending = expanded && pending > 0;
            this.textBuilder.reset();
            if (expanded) {
                this.textBuilder.appendString("\u2885 ");
            } else if (!hasPending && size > 0 && category != GameCategoryList.GameCategory.OFFLINE) {
                this.textBuilder.appendString(size + "/" + limit + " ");
            }

            if (category == GameCategoryList.GameCategory.PLAYABLE) {
                this.textBuilder.appendString(GameCategoryList.this.getText(hasPending ? 358 : 1362));
            } else if (category == GameCategoryList.GameCategory.ARCHIVED) {
                this.textBuilder.appendString(GameCategoryList.this.getText(1364));
            } else if (category == GameCategoryList.GameCategory.FINISHED) {
                this.textBuilder.appendString(GameCategoryList.this.getText(1363));
            } else if (category == GameCategoryList.GameCategory.OFFLINE) {
                this.textBuilder.appendString(GameCategoryList.this.getText(1361));
            }

            if (expanded) {
                if (pending > 0) {
                    this.textBuilder.appendString(": " + pending);
                } else if (size > 0) {
                    this.textBuilder.appendString(": " + size);
                }
            }

            return this.textBuilder.toString();
        }

        private Sprite2 createDailyButton(MapInfo map) {
            // Stores the map in the static field on every call, including for rebound cells.
            dailyMap = map;
            String buttonText = GameCategoryList.this.getText(1428);
            if (this.dailyButtonGroup == null) {
                DailyChallengeButtonHandler inputHandler = new DailyChallengeButtonHandler(this);
                this.dailyButtonGroup = this.createGameButton(GameCategoryList.this.parentScene, 65, buttonText, inputHandler);
            }

            Sprite2 child = this.dailyButtonGroup.get(0);
            if (child instanceof LabeledButton) {
                LabeledButton button = (LabeledButton) child;
                button.setText(buttonText);
                GameCategoryList.this.gameContext.applyButtonStyle(button, Shader.BLUE_TO_GREEN, false);
                // Dim the button once today's challenge map has been tried
                if (map.serverId == GameCategoryList.this.canvas.loggedPlayer.getIntSetting("DAILY_CHALLENGE_MAP_LAST_TRIED", 0)) {
                    child.alpha.set(160);
                }

                child.padding.bottom = 0.0F;
            }

            return this.dailyButtonGroup;
        }

        /**
         * Created lazily with the skin from the bold font's frame 57. Layout is validated once at
         * creation; later text changes come from refreshCategoryHeader.
         */
        private LabeledButton getCategoryLabel() {
            if (this.categoryLabel == null) {
                GlyphRenderer font = GameCategoryList.this.gameContext.glyphFont;
                NinePatchLayout skin = GameCategoryList.this.boldFont.getFrame(57).getDefaultLayout();
                this.categoryLabel = new LabeledButton(skin, font, " ");
                this.categoryLabel.setAlign(Alignment.CENTER, Alignment.CENTER);
                this.categoryLabel.validateLayout();
            }

            return this.categoryLabel;
        }

        /**
         * A placeholder drawable with redraw turned off, padded on both sides by the context's
         * button padding and centered in a full-weight group.
         */
        protected Sprite2 getInviteItem() {
            if (this.inviteGroup == null) {
                DrawableSprite emptySprite = GameCategoryList.this.gameContext.createDrawable();
                emptySprite.needsRedraw = false;
                LayoutBase layout = new ColumnLayout();
                layout.setAnchors(Alignment.CENTER, Alignment.CENTER);
                Sprite2 group = new Sprite2(layout);
                group.padding.set(GameCategoryList.this.gameContext.buttonPadding, 0.0F, GameCategoryList.this.gameContext.buttonPadding, 0.0F);
                group.layoutWeightX = 1.0F;
                group.addChild(emptySprite);
                this.inviteGroup = group;
            }

            return this.inviteGroup;
        }

        /**
         * Rebuilds the header row around one cached label. The category tag and the shared
         * listener are what let CategoryClickListener toggle the right category.
         */
        public void refreshCategoryHeader() {
            GameCategoryList.GameCategory category = this.getCategory();
            this.removeAll();
            LabeledButton item = this.getCategoryLabel();
            item.setText(this.buildCategoryTitle(category));
            item.getLabel().shader = this.getCategoryShader(category);
            item.policyWidth = SizeSource.WRAP;
            item.layoutWeightX = 1.0F;
            item.setUserTag(category);
            item.setInputHandler(GameCategoryList.this.categoryListener);
            item.setOverlayIndex(-1);
            this.addChild(item);
        }

        /**
         * Dispatches on the bound item by identity, checking headers first. Every branch sets WRAP
         * height, and focus follows isSelectable.
         */
        @Override
        public void onLayoutChanged() {
            this.currentGame = (Game) this.boundItem;
            this.setFocusable(GameCategoryList.this.isSelectable(this.currentGame));
            if (GameCategoryList.this.isHeaderGame(this.currentGame)) {
                this.policyHeight = SizeSource.WRAP;
                this.refreshCategoryHeader();
            } else if (this.currentGame == GameCategoryList.this.finishedEntry) {
                this.policyHeight = SizeSource.WRAP;
                this.removeAll();
                this.addChild(this.createFinishedButton());
            } else if (this.currentGame == GameCategoryList.this.upgradeEntry) {
                this.policyHeight = SizeSource.WRAP;
                this.removeAll();
                this.addChild(this.createUpgradeEntry());
            } else if (this.currentGame == GameCategoryList.this.inviteEntry) {
                this.policyHeight = SizeSource.WRAP;
                this.removeAll();
                this.addChild(this.getInviteItem());
            } else if (this.currentGame == GameCategoryList.this.offlineEntry) {
                this.policyHeight = SizeSource.WRAP;
                this.removeAll();
                this.addChild(this.createOfflineButton());
            } else if (this.currentGame == GameCategoryList.this.playableEntry) {
                this.policyHeight = SizeSource.WRAP;
                this.removeAll();
                // The daily button is added above the playable button only when the player has
                // winner entries, using the first one.
                if (GameCategoryList.this.canvas.loggedPlayer.winnerEntries.length > 0) {
                    this.addChild(this.createDailyButton(GameCategoryList.this.canvas.loggedPlayer.winnerEntries[0]));
                }

                this.addChild(this.createPlayableButton());
            } else {
                this.policyHeight = SizeSource.WRAP;
                this.rebuildContent();
            }
        }

        /**
         * Only PLAYABLE gets a color. With limit 10: 10 games gives BLUE_TO_ORANGE, 11 gives
         * BLUE_TO_RED, and 8 games expanded with pending turns gives BLUE_TO_GREEN. Every other
         * case returns null.
         */
        public ShaderProgram getCategoryShader(GameCategoryList.GameCategory category) {
            ArrayList<Game> allGames = GameCategoryList.this.onEvent(category);
            int totalGames = allGames.size();
            int playerGames = GameCategoryList.this.getCategoryCount(category);
            boolean hasSpace = playerGames < totalGames;
            boolean isFull = playerGames == totalGames;
            ShaderEffect pendingIndicator = null;
            if (GameCategoryList.this.isCategoryExpanded(category) && category == GameCategoryList.GameCategory.PLAYABLE && GameCategoryList.this.countPendingGames(allGames, category) > 0) {
                pendingIndicator = GameCategoryList.this.canvas.getCachedShader(Shader.BLUE_TO_GREEN);
            }

            return category == GameCategoryList.GameCategory.PLAYABLE && (hasSpace || isFull) ? GameCategoryList.this.canvas.getCachedShader(isFull ? Shader.BLUE_TO_ORANGE : Shader.BLUE_TO_RED) : pendingIndicator;
        }

        /**
         * The reverse of getCategoryHeader, returning null for rows that are not headers. It is
         * called only from the header branch of onLayoutChanged.
         */
        public GameCategoryList.GameCategory getCategory() {
            return this.currentGame == GameCategoryList.this.playableHeader ? GameCategoryList.GameCategory.PLAYABLE : (this.currentGame == GameCategoryList.this.archivedHeader ? GameCategoryList.GameCategory.ARCHIVED : (this.currentGame == GameCategoryList.this.finishedHeader ? GameCategoryList.GameCategory.FINISHED : (this.currentGame == GameCategoryList.this.offlineHeader ? GameCategoryList.GameCategory.OFFLINE : null)));
        }

    }
}
