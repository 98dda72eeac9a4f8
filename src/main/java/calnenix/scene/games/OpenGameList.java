/*
 * Shows pages of open games as a paged list whose cells are GameListItem sprites. Each page is
 * fetched with a GamesPageRequest that carries the current settings and list type.
 * SettingsMatchCallback applies a finished page only if those settings still equal the list's own.
 * Besides real games, a cell can be bound to PagedList's moreItem, which loads the next page when
 * drawn, or to retryItem. applySettings stores new settings and a list type and resets the list.
 */
package calnenix.scene.games;

import app.CanvasGraphics;
import app.anim.Gob;
import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.CalneNixCanvas;
import calnenix.command.CommandListener;
import calnenix.online.request.GamesPageRequest;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.TimeFormatter;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.maps.editor.sprite.MapPreviewBaseScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.leaderboard.PagedList;

public class OpenGameList extends PagedList<Game> {
    /**
     * Read by loadPage for every request, and by SettingsMatchCallback to drop pages fetched under
     * other settings, which is why it is package-visible.
     */
    OpenGameSettings settings;
    /**
     * Sent with each page request and changed only through applySettings.
     */
    private int listType;

    /**
     * Given to every new GameListItem for its map preview and its back button.
     */
    private final Scene parentScene;

    /**
     * One reusable list cell. Each time onLayoutChanged runs, it rebinds the cell to boundItem and
     * swaps its children between a detail row for a real game, openRow for moreItem and closedRow
     * for retryItem.
     */
    class GameListItem extends StyledSprite {
        private Game game;
        private Sprite2 detailsRow;
        private Sprite2 infoBlock;

        /**
         * Three rows: title with turn limit, map with age, and host with player counts.
         */
        private Sprite2[] infoRows;

        private final Sprite2 separator;
        private final DrawableSprite openRow;
        private final LabeledButton closedRow;
        /**
         * Shared by every text builder in this cell, and each builder resets it first, so a
         * builder's string must be taken before the next builder runs.
         */
        private final MarkupBuilder textBuilder = new MarkupBuilder();
        private WrappedLabel titleLabel;
        private WrappedLabel hostLabel;
        private WrappedLabel statusLabel;
        private WrappedLabel yourLabelGroup;
        private MapDetailsScene mapSprite;
        private WrappedLabel mapLabel;
        private WrappedLabel scoreLabel;

        /**
         * Builds the parts every cell needs whatever its item: the divider, the rows for the two
         * placeholders, the tap handler, and a 160 by 160 animated preview that shows
         * GameMap.INVALID until a game is bound.
         */
        public GameListItem(Scene scene) {
            super();
            uiContext.applyStyle(getSelectionOverlay());
            layoutWeightX = 1.0f;
            policyWidth = SizeSource.FILL;
            policyHeight = SizeSource.WRAP;
            Alignment anchorX = Alignment.CENTER;
            setLayout(new ColumnLayout(anchorX, anchorX));

            separator = uiContext.createDivider();
            openRow = createSeparator();
            closedRow = createBackButton(scene);
            setInputHandler(new ListSelectionListener(this, OpenGameList.this));
            mapSprite = new MapPreviewBaseScene(scene, GameMode.ONLINE);
            mapSprite.setSize(160, 160);
            mapSprite.animate = true;
            mapSprite.resetLayoutState();
            mapSprite.setMap(GameMap.INVALID);
        }

        /**
         * Builds the detail widgets once. A non-null titleLabel marks the layout as built, and
         * updateLabels relies on this method having run first.
         */
        private void buildLayout() {
            if (titleLabel != null) {
                return;
            }
            titleLabel = createLabel(480, Alignment.LEFT, 1f);
            statusLabel = createLabel(200, Alignment.RIGHT, 0f);
            mapLabel = createLabel(480, Alignment.LEFT, 1f);
            scoreLabel = createLabel(200, Alignment.RIGHT, 0f);
            hostLabel = createLabel(480, Alignment.LEFT, 1f);
            yourLabelGroup = createLabel(200, Alignment.RIGHT, 0f);

            LayoutBase infoBlockLayout = new ColumnLayout();
            infoBlockLayout.setAnchorX(Alignment.CENTER);
            infoBlock = new Sprite2(infoBlockLayout);
            infoBlock.padding.set(uiContext.halfLineHeight, 0, uiContext.halfLineHeight, 0);
            infoBlock.policyWidth = infoBlock.policyHeight = SizeSource.WRAP;

            // Each row has a fixed width of 700 and pairs a 480-wide left label with weight 1 and
            // a 200-wide right label with weight 0.
            infoRows = new Sprite2[3];
            for (int i = 0; i < infoRows.length; i++) {
                Sprite2 row = new Sprite2(new LinearLayout(20));
                row.width.setValue(700f);
                row.policyWidth = SizeSource.FIXED;
                row.policyHeight = SizeSource.WRAP;
                infoRows[i] = row;
                infoBlock.addChild(row);
            }

            infoRows[0].addChild(titleLabel).addChild(statusLabel);
            infoRows[1].addChild(mapLabel).addChild(scoreLabel);
            infoRows[2].addChild(hostLabel).addChild(yourLabelGroup);

            LayoutBase detailsLayout = new LinearLayout();
            Alignment align = Alignment.CENTER;
            detailsLayout.setAnchors(align, align);
            detailsRow = new Sprite2(detailsLayout);
            detailsRow.layoutWeightX = 1f;
            detailsRow.policyWidth = SizeSource.FILL;
            detailsRow.policyHeight = SizeSource.WRAP;
            // The preview sits to the left of the info block, with 20 units of space between them.
            detailsRow.addChild(mapSprite);
            detailsRow.addSpace(20);
            detailsRow.addChild(infoBlock);
        }

        /**
         * Title markup is the team count, then the game name between two marker characters.
         */
        private String buildGameTitle() {
            textBuilder.reset();
            textBuilder.appendCount(game.getMaxTeams());
            textBuilder.appendChar((char) 0x2502);
            textBuilder.appendString(game.name);
            textBuilder.appendChar((char) 0x2505);
            return textBuilder.toString();
        }

        private String buildGameStats() {
            textBuilder.reset();
            textBuilder.appendPlayerState(game.gamePlayers[0]);
            // Shows playing players over active slots, so 3 players in 4 slots gives "3/4". The
            // int casts make the counts print as numbers.
            textBuilder.appendString((int) game.countPlayingPlayers() + "/" + (int) game.countActiveSlots());
            return textBuilder.toString();
        }

        /**
         * Creates an empty wrapped label with a fixed width (autoWidth off) and the given
         * justification and layout weight.
         */
        private WrappedLabel createLabel(int width, Alignment align, float weight) {
            WrappedLabel label = uiContext.createWrappedLabel("");
            label.layoutWeightX = weight;
            label.withJustify(align);
            label.width.setValue(width);
            label.autoWidth = false;
            return label;
        }

        private String buildStatusText() {
            // A marker character is followed by the turn time limit formatted as minutes.
            return (char) 0x2847 + " " + TimeFormatter.formatMinutes(game.turnTimeLimit, true);
        }

        /**
         * Refreshes all six labels from the bound game, so buildLayout must have run before this.
         * It also appends the game name and the host's score to the shared CalneNixCanvas.sb
         * buffer.
         */
        private void updateLabels() {
            titleLabel.setText(buildGameTitle());
            statusLabel.setText(buildStatusText());
            hostLabel.setText(getHostName());
            scoreLabel.setText(TimeFormatter.formatMinutesShort(game.age));
            mapLabel.setText(buildMapText());
            yourLabelGroup.setText(buildGameStats());
            CalneNixCanvas.sb.append(game.name);
            CalneNixCanvas.sb.append(game.gamePlayers[0].player.score);
        }

        private String getHostName() {
            // The first seat, gamePlayers[0], is shown as the host: its player supplies a flag,
            // the full name, a second flag and the score.
            GamePlayer gamePlayer = game.gamePlayers[0];
            textBuilder.reset();
            textBuilder.appendPlayerFlag(gamePlayer.player);
            textBuilder.appendPlayerFull(gamePlayer.player);
            textBuilder.appendFlag(gamePlayer.player);
            textBuilder.appendScoreValue(gamePlayer.player, false);
            return textBuilder.toString();
        }

        private String buildMapText() {
            textBuilder.reset();
            MapInfo info = game.getMap().info;
            // The local isPrivate holds info.hasDistances. The outcome mark is added only when
            // that is true, and info.isPrivate is passed as its second argument.
            boolean isPrivate = info.hasDistances;
            if (isPrivate) {
                textBuilder.appendOutcomeMark(isPrivate, info.isPrivate, true);
            }
            textBuilder.appendChar((char) 0x2502);
            textBuilder.appendString(info.name);
            textBuilder.appendChar((char) 0x2505);
            return textBuilder.toString();
        }

        /**
         * The preview width follows the parent's inner width: 320 at 1040 or more, otherwise 160,
         * so a 900-wide parent gives 160. Every call clears the children with removeAll and adds
         * back the divider plus the row that fits the bound item.
         */
        @Override
        public void onLayoutChanged() {
            // The row's item arrives through boundItem. moreItem and retryItem are Game instances
            // too, so the cast holds for them.
            game = (Game) boundItem;
            float halfWidth = parent.getInnerWidth();
            boolean large = halfWidth >= 1040f;
            // The game's map info is handed to the preview through userTag before the preview's
            // own layout pass.
            mapSprite.userTag = game.getMap().info;
            mapSprite.width.setValue(large ? 320f : 160f);
            mapSprite.onLayoutChanged();
            // Only real games can take focus, so cells bound to moreItem or retryItem cannot.
            setFocusable(isSelectable(game));

            policyHeight = SizeSource.WRAP;

            if (isSelectable(game)) {
                buildLayout();
                updateLabels();
                removeAll();
                addChild(separator);
                addChild(detailsRow);
            } else if (game == moreItem) {
                buildLayout();
                removeAll();
                addChild(separator);
                addChild(openRow);
            } else {
                if (game == retryItem) {
                    buildLayout();
                    removeAll();
                    addChild(separator);
                    addChild(closedRow);
                }
            }
        }

        @Override
        protected void drawContent(CanvasGraphics gc, float x, float y) {
            super.drawContent(gc, x, y);
            // The next page is requested from drawing: loadNextPage is called every time the
            // moreItem cell is drawn.
            if (game == moreItem) {
                loadNextPage();
            }
        }
    }

    /**
     * Passes two new id-0 games to PagedList, turns on toggle selection and sets the overlay from
     * gob 49. It then creates the model with a GameSelectionListener, adds the more item and
     * attaches the model.
     */
    public OpenGameList(Scene scene) {
        super(new Game(0, GameMode.ONLINE, false), new Game(0, GameMode.ONLINE, false));
        parentScene = scene;
        setCellAlignment(Alignment.LEFT);
        Gob pb = gameContext.guiSheet.getGob(49);
        setToggleSelection(true);
        setOverlay(pb.getDefaultLayout());
        list = new ArrayListSpriteModel<>();
        list.addObserver(new GameSelectionListener(this));
        addMoreItem();
        setModel(list);
    }

    /**
     * Items are compared by reference, so a real game whose id is 0 still counts as selectable.
     */
    final boolean isSelectable(Game item) {
        return item != moreItem && item != retryItem;
    }

    final void showGameNotStarted(Game game) {
        GameNotStartedScene.showForGame(game);
    }

    @Override
    protected int getItemId(Game item) {
        return item.id;
    }

    public void refresh() {
        reset();
    }

    @Override
    public Sprite2 createCell(Sprite2 cell, int index, Object item) {
        if (cell == null) {
            return new GameListItem(parentScene);
        }
        return cell;
    }

    @Override
    protected void loadPage(int page, CommandListener listener) {
        GamesPageRequest request = new GamesPageRequest(page, listType, settings);
        request.addListener(listener);
        request.addListener(new SettingsMatchCallback(this, request));
        request.showOrSend();
    }

    @Override
    protected int getBoardId() {
        return 10;
    }

    /**
     * Callers choose the list type from the control they changed: the scene at build time, the
     * sort order, or the rated or team toggle.
     */
    public void applySettings(OpenGameSettings settings, int listType) {
        this.settings = settings;
        this.listType = listType;
        reset();
    }

}
