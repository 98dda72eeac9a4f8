package calnenix.maps.editor.sprite;

import app.CanvasGraphics;
import app.platform.TextInputDialog;
import app.anim.Margin;
import app.anim.Size;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.property.Property;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import tbs.scene.layout.Spring;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.LineHeightMode;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.TimeFormatter;
import calnenix.game.session.VictoryCondition;
import calnenix.ai.bot.Mission;
import calnenix.game.ui.GameBoardRenderer;
import calnenix.city.view.GameMap;
import calnenix.maps.editor.scene.MapBrowserScene;
import calnenix.command.ServerCommand;
import calnenix.net.command.OnlineGameSettings;
import calnenix.net.map.MapPublishRequest;
import calnenix.net.map.MapDeleteRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.CreateCustomOnlineGameScene;
import calnenix.scene.game.MapFeedbackStore;
import calnenix.scene.game.MapRatingScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.games.GameNotStartedScene;

public class MapDetailsScene extends BackgroundWidget {

    final GameMode mapType;
    public final Game gameView;
    GameMap map;
    SelectionListener selectionListener;
    private final MarkupBuilder gameHelper;
    UiFactory uiContext;
    private Sprite2 leftButtonRow;
    private Sprite2 rightButtonRow;
    TextInputDialog.DialogCallback trialListener;
    private ColumnLayout previewPanel;
    public boolean showGrid;
    private Mission gameSettings;
    private boolean gameStateDirty;
    private int lastTurnNumber;
    private WrappedLabel mapNameLabel;
    private WrappedLabel mapNameText;
    LabeledButton advancedModeButton;
    private SingleLineLabel notesText;
    private WrappedLabel creditsLabel;
    private LabeledButton objectiveButton;
    private WrappedLabel statsLabel;
    private WrappedLabel creditsValueLabel;
    private PlayerInfoLabel authorLabel;
    private WrappedLabel playerCountLabel;
    private LabeledButton createGameButton;
    private LabeledButton editNameButton;
    private LabeledButton previewButton;
    private LabeledButton previewSpcButton;
    private LabeledButton toggleFavoriteButton;
    private LabeledButton browseButton;
    private LabeledButton copyLinkButton;
    private LabeledButton deleteButton;
    private LabeledButton forceRatedButton;
    private MapRatingScene rateMapButtons;
    private LabeledButton spcButton;
    private LabeledButton scheduleSpcButton;

    private enum MapDetailControl {
        rateMapButton,
        createGameButton,
        toggleFavoriteButton,
        objectiveButton,
        browseMapButton,
        editNameButton,
        previewButton,
        deleteButton,
        copyLinkButton,
        mapNameLabel,
        playerCountLabel,
        authorLabel,
        notesLabel,
        creditsLabel,
        statsLabel,
        advancedModeButton,
        spcButton,
        scheduleSPCButton,
        previewDailyChallengeMapButton,
        forceRatedButton
    }

    private final boolean[] elementVisible = new boolean[MapDetailControl.values().length];
    public float previewScale = 1;
    public boolean animate = true;
    private Sprite2 spacerFirst;
    private Sprite2 spacerSecond;
    private boolean dirty;
    private Spacer separator;
    public MapDetailsScene(Scene uiFactory, GameMode mode) {
        this(uiFactory, new Game(0, mode));
    }

    public MapDetailsScene(Scene uiFactory, Game source) {
        this.uiFactory = uiFactory;
        mapType = source.playMode;
        this.gameView = new Game(source.id, mapType);
        this.gameView.themeSeed = source.themeSeed;
        this.gameView.gamePlayers = new GamePlayer[source.gamePlayers.length];
        for (int i = 0; i < source.gamePlayers.length; i++) {
            this.gameView.gamePlayers[i] = new GamePlayer(this.gameView, source.gamePlayers[i]);
        }
        this.gameView.teamMatch = source.teamMatch;
        this.gameView.availableRaces = source.availableRaces;
        this.gameView.unloadForbidden = true;
        this.gameView.renderingMode = Game.RenderingMode.EMBEDDED;
        this.gameView.setNavigationMode(GameMap.AccessMode.VIEW_ONLY);
        uiFactory.addLifecycleListener(new UnloadListener(this));
        this.gameHelper = new MarkupBuilder();
        uiContext = UiFactory.getInstance();
        LayoutBase rowLayout;
        rowLayout = new LinearLayout(uiContext.rowSpacing);
        rowLayout.setAnchorX(Alignment.CENTER);
        leftButtonRow = new Sprite2(rowLayout);
        leftButtonRow.padding.top = uiContext.topPadding;
        rowLayout = new LinearLayout(uiContext.rowSpacing);
        rowLayout.setAnchorX(Alignment.CENTER);
        rightButtonRow = new Sprite2(rowLayout);
        rightButtonRow.padding.top = uiContext.topPadding;
        policyWidth = SizeSource.WEIGHT;
        layoutWeightX = 1;
        layoutWeightY = 1;
        previewPanel = new ColumnLayout("Preview");
        previewPanel.anchorX = Alignment.CENTER;
        previewPanel.anchorY = Alignment.END;
        setLayout(previewPanel);
        resetControls();
        if (uiContext.canvas.loggedPlayer.hasRights(2L)) {
            trialListener = new ChatMessageCallback(this);
        }
    }

    private final Scene uiFactory;


    private void drawMap(CanvasGraphics g, float x, float y, float width, float height) {
        if (map != null && map.isValid()) {
            if (!gameView.resourcesLoaded) {
                gameView.loadResources();
            }
            gameView.scaleClamped = false;
            gameView.viewport.setBounds(x, y, width, height);
            gameView.fitMapToView(0, previewScale);
            gameView.renderingMode = Game.RenderingMode.EMBEDDED;
            gameView.statusPanel.visible.set(false);
            GameBoardRenderer renderer = gameView.boardRenderer;
            renderer.animationsEnabled = false;
            renderer.clearBackground = false;
            renderer.boardVisible = animate;
            renderer.useSimpleRendering = showGrid;
            renderer.showOverlays = false;
            renderer.render(g);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setGameSettings(Mission settings) {
        if (gameSettings != settings) {
            gameSettings = settings;
            gameStateDirty = true;
        }
    }

    public final void setMap(GameMap map) {
        this.map = map;
        if (map != null && map != GameMap.INVALID) {
            if ((gameView.board.map != map || gameStateDirty)) {
                rebuildGame();
            }
        }
        refreshMapInfo();
    }

    @Override
    public void onPropertyChanged(Property property) {
        super.onPropertyChanged(property);
        if (property == width) {
            refreshNotes();
        }
    }

    @Override
    protected void drawContent(CanvasGraphics g, float x, float y) {
        if (map == null) {
            getStatusLabel().draw(g, x + width.intValue() / 2.0F, y + height.intValue() / 2.0F);
            return;
        }
        if (map.isValid()) {
            drawPreview(g, x, y);
        }
        drawBackground(g, x, y);
        drawOverlay(g, x, y);
        alpha.set(0xD0);
        getMapNameLabel().alpha.set(0xff);
        drawChildren(g, x, y);
        alpha.set(255);
    }

    private void drawPreview(CanvasGraphics g, float x, float y) {
        if (!isRelativeToParent()) {
            x += getScreenX();
            y += getScreenY();
        }
        Margin margin = this.previewPanel.padding;
        drawMap(g,
                x + margin.left,
                y + margin.top,
                getInnerWidth(),
                getInnerHeight()
        );
    }

    private void refreshNotes() {
        if (map == null) {
            return;
        }
        hasNotes = !CalneNixCanvas.isEmpty(map.getTags());
        if (createEvent(MapDetailControl.notesLabel) && hasNotes) {
            getNotesText().setTextWithWidth(map.getTags(),
                    width.intValue() - previewPanel.padding.getHorizontal());
        } else {
            if (notesText != null) {
                notesText.setText("");
            }
        }
    }

    void openMapBrowser() {
        MapBrowserScene scene = new MapBrowserScene();
        if (!map.getName().equals("")) {
            scene.selectMap(map);
        }
        scene.applyMapInfo(map);
        scene.setSelectCallback(new MapBrowserSelectHandler(this, scene));
        SceneManager.show(scene);
    }

    private void refreshObjective() {
        if (map.getType() != GameMap.MapType.SCENARIO) {
            final VictoryCondition startMode = map.startMode;
            if ((startMode == VictoryCondition.BASES || startMode == VictoryCondition.BASES_AND_UNITS)
                    && !map.settings.hasRaceLock(map.playerCount)) {
                hasObjective = false;
            } else {
                hasObjective = true;
            }
        } else {
            hasObjective = true;
        }

        getObjectiveButton().setIcon(uiContext.iconSet.getIcon(map.startMode.icon));

        if (hasObjective) {
            getObjectiveButton().setText(map.settings.describeAll(map.playerCount > 4 ? 4 : map.playerCount, map.getTheme(), true));
            DrawableSprite icon = (DrawableSprite) getObjectiveButton().getIcon();
            if (icon != null) {
                float iconSize = 56;
                icon.fitInside(iconSize, iconSize);
            }
        } else {
            getObjectiveButton().setText("");
        }
        getObjectiveButton().policyWidth = SizeSource.WrapContent;
        getObjectiveButton().validateLayout();
    }

    private void refreshMapInfo() {
        if (map == null || map == GameMap.INVALID) {
            if (mapNameText != null) {
                mapNameText.setText("");
            }
            return;
        }
        if (createEvent(MapDetailControl.mapNameLabel)) {
            boolean ignoreTeam = historyMode | map.info.hasDistances | map.info.isPrivate;
            gameHelper.reset();
            if (historyMode) {
                gameHelper.appendCount(map.getTeamSize());
            }
            gameHelper.appendString(map.info.describe(ignoreTeam, false, true));
            getMapNameLabel().setText(gameHelper.toString());
        }

        Player author = map.getAuthor();
        boolean notDeleted = author != null && author.hasValidId();
        rateEnabled = !(notDeleted && author.id == uiContext.canvas.loggedPlayer.id) && map.isValid();
        if (createEvent(MapDetailControl.rateMapButton) && rateEnabled) {
            MapFeedbackStore.MapFeedbackEntry feedback = UiFactory.getCanvas().mapFeedbackHelper.getFeedback(map.info);
            getRateMapButtons().applyRatingState(feedback);
        }
        if (notDeleted) {
            if (createEvent(MapDetailControl.authorLabel)) {
                getAuthorLabel().setPlayer(author);
                int id = uiContext.canvas.loggedPlayer.id;
                if (author.id == id && map.info.isPrivate) {
                    getAuthorLabel().setStatusText("[" + uiContext.getText(1035) + "]");
                }
            }
            boolean isAuthor = author.id == uiContext.canvas.loggedPlayer.id;
            deleteEnabled = isAuthor
                    || uiContext.canvas.loggedPlayer.isOwner();
            forceRatedEnabled = uiContext.canvas.loggedPlayer.isOwner();
            spcEnabled = map.getType() == GameMap.MapType.SCENARIO
                    && (isAuthor
                    || uiContext.canvas.loggedPlayer.isOwner()
                    || uiContext.canvas.loggedPlayer.isSupporter());

            scheduleSpcEnabled = map.getType() == GameMap.MapType.SCENARIO
                    && uiContext.canvas.loggedPlayer.isSupporter();

            editNameEnabled = isAuthor;
            favoriteEnabled = !isAuthor;
        } else {
            if (createEvent(MapDetailControl.authorLabel)) {
                String authorString = !notDeleted && map.isValid() ? "[" + uiContext.getText(708) + "]" : "";
                getAuthorLabel().setStatusText(authorString);
            }
            spcEnabled = scheduleSpcEnabled = deleteEnabled = forceRatedEnabled = editNameEnabled = favoriteEnabled = false;
        }

        refreshObjective();

        // no game creation offline or while a map browser or game setup scene is open
        createGameEnabled = !mapType.isOnline()
                || SceneManager.isShowing(MapBrowserScene.class)
                || SceneManager.isShowing(GameNotStartedScene.class)
                || SceneManager.isShowing(CreateCustomOnlineGameScene.class) ? false : true;

        refreshFavorite();
        refreshSpc();
        refreshNotes();
        refreshPlayerCount();
        refreshCredits();
        refreshStats();
        layoutControls();
        revalidate();
    }

    final void deleteMap() {
        new MapDeleteRequest(map.info.serverId).showOrSend();
    }

    private WrappedLabel getStatusLabel() {
        if (mapNameLabel == null) {
            mapNameLabel = createLabel();
            mapNameLabel.setText(uiContext.getText(707));
            mapNameLabel.setAnchors(Alignment.CENTER, Alignment.CENTER);
        }
        return mapNameLabel;
    }

    private void updateGameTurn(int delta) {
        if (!animate) {
            return;
        }
        Scene scene = getScene();
        if (scene == null) {
            return;
        }
        if (lastTurnNumber != scene.getFrameCount()) {
            lastTurnNumber = scene.getFrameCount();
            if (gameView != null && gameView.resourcesLoaded) {
                CalneNixCanvas.gamePlayMsElapsed = delta;
                gameView.updateHighlights();
            }
        }
    }

    @Override
    public void update(int elapsed) {
        super.update(elapsed);
        updateGameTurn(elapsed);
        if (dirty) {
            dirty = false;
            refreshMapInfo();
        }
    }

    private PlayerInfoLabel getAuthorLabel() {
        if (authorLabel == null) {
            authorLabel = new PlayerInfoLabel();
            authorLabel.setFont(getMapNameLabel().getFont());
            authorLabel.setLabelSize(getMapNameLabel().getShadowColor());
            authorLabel.setActive(true);
        }
        return authorLabel;
    }

    private WrappedLabel getCreditsLabel() {
        if (creditsLabel == null) {
            creditsLabel = createLabel();
        }
        return creditsLabel;
    }

    private WrappedLabel getStatsLabel() {
        if (statsLabel == null) {
            statsLabel = createLabel();
            statsLabel.padding.bottom = uiContext.rowHeight / 2.0F + 8.0F;
            statsLabel.setHeightCalculation(LineHeightMode.Maximum);
        }
        return statsLabel;
    }

    private WrappedLabel getCreditsValueLabel() {
        if (creditsValueLabel == null) {
            creditsValueLabel = createLabel();
        }
        return creditsValueLabel;
    }

    private WrappedLabel getPlayerCountLabel() {
        if (playerCountLabel == null) {
            playerCountLabel = createLabel();
        }
        return playerCountLabel;
    }

    private WrappedLabel createLabel() {
        WrappedLabel label = uiContext.createLabel(" ");
        label.setShadowColor(0xa0000000);
        label.hittable = false;
        return label;
    }

    private WrappedLabel getMapNameLabel() {
        if (mapNameText == null) {
            mapNameText = createLabel();
        }
        return mapNameText;
    }

    private LabeledButton getAdvancedModeButton() {
        if (advancedModeButton == null) {
            advancedModeButton = uiContext.createButton(uiFactory, 120);
            advancedModeButton.setToggleButtonBehaviorEnabled(true);
            advancedModeButton.setActionListener(new SettingToggleHandler(this));
        }
        return advancedModeButton;
    }

    private SingleLineLabel getNotesText() {
        if (notesText == null) {
            notesText = uiContext.createTextLabel(" ");
            notesText.hittable = false;
            notesText.setFont(getMapNameLabel().getFont());
            notesText.setShadowColor(getMapNameLabel().getShadowColor());
            notesText.withJustify(Alignment.CENTER);
        }
        return notesText;
    }

    private LabeledButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = uiContext.createButton(uiFactory, 86);
            deleteButton.setDebugTag(uiContext.getText(152));
            deleteButton.setActionListener(new DeleteMapClickHandler(this));
        }
        return deleteButton;
    }

    private LabeledButton getForceRatedButton() {
        if (forceRatedButton == null) {
            forceRatedButton = uiContext.createButton(uiFactory, 152);
            forceRatedButton.setDebugTag(uiContext.getText(490));
            forceRatedButton.setActionListener(new ForceRatedClickHandler(this));
        }
        return forceRatedButton;
    }

    private MapRatingScene getRateMapButtons() {
        if (rateMapButtons == null) {
            rateMapButtons = new MapRatingScene(uiFactory);
        }
        return rateMapButtons;
    }

    private LabeledButton getCopyLinkButton() {
        if (copyLinkButton == null) {
            copyLinkButton = uiContext.createButton(uiFactory, 66);
            copyLinkButton.setDebugTag(uiContext.getText(1091));
            copyLinkButton.setActionListener(new ShareMapClickHandler(this));
        }
        return copyLinkButton;
    }

    private LabeledButton getObjectiveButton() {
        if (objectiveButton == null) {
            objectiveButton = uiContext.createButton(uiFactory, VictoryCondition.BASES.icon);
            objectiveButton.setDebugTag(uiContext.getText(456));
            objectiveButton.setActionListener(new MapInfoClickHandler(this));
        }
        return objectiveButton;
    }

    private LabeledButton getCreateGameButton() {
        if (createGameButton == null) {
            createGameButton = uiContext.createButton(uiFactory, 98);
            createGameButton.setDebugTag(uiContext.getText(255));
            createGameButton.setActionListener(new CreateGameClickHandler(this));
        }
        return createGameButton;
    }

    private LabeledButton getEditNameButton() {
        if (editNameButton == null) {
            editNameButton = uiContext.createButton(uiFactory, 87);
            editNameButton.setDebugTag(uiContext.getText(273));
            editNameButton.setActionListener(new EditMapNameListener(this));
        }
        return editNameButton;
    }

    private LabeledButton getPreviewButton() {
        previewButton = uiContext.createButton(uiFactory, 85);
        previewButton.setDebugTag("previewMap");
        previewButton.setActionListener(new PreviewModeClickHandler(this));
        return previewButton;
    }


    private LabeledButton getPreviewSpcButton() {
        previewSpcButton = uiContext.createButton(uiFactory, 80);
        previewSpcButton.setDebugTag("previewSPCMap");
        previewSpcButton.setActionListener(new PreviewMapClickHandler(this));
        return previewSpcButton;
    }

    private LabeledButton getBrowseButton() {
        if (browseButton == null) {
            browseButton = uiContext.createButton(uiFactory, 43);
            browseButton.setDebugTag(uiContext.getText(165));
            browseButton.setActionListener(new OpenMapBrowserListener(this));
        }
        return browseButton;
    }

    private LabeledButton getSpcButton() {
        if (spcButton == null) {
            spcButton = uiContext.createButton(uiFactory, 409);
            spcButton.setDebugTag("SPC");
            spcButton.setActionListener(new SpcTagClickHandler(this));
            refreshSpc();
        }
        return spcButton;
    }

    private LabeledButton getScheduleSpcButton() {
        if (scheduleSpcButton == null) {
            scheduleSpcButton = uiContext.createButton(uiFactory, 411);
            scheduleSpcButton.setDebugTag("scheduleSPC");
            scheduleSpcButton.setActionListener(new SpcCalendarListener(this));
        }
        return scheduleSpcButton;
    }

    private LabeledButton getToggleFavoriteButton() {
        if (toggleFavoriteButton == null) {
            toggleFavoriteButton = uiContext.createButton(uiFactory, 82);
            toggleFavoriteButton.setDebugTag("toggleFavoriteMap");
            toggleFavoriteButton.setActionListener(new PublishClickHandler(this));
        }
        return toggleFavoriteButton;
    }

    private void layoutControls() {
        layoutButtons();
        removeAll();
        if (createEvent(MapDetailControl.mapNameLabel)) {
            addChild(getMapNameLabel());
        }
        if (createEvent(MapDetailControl.authorLabel)) {
            addChild(getAuthorLabel());
        }
        if (createEvent(MapDetailControl.mapNameLabel)) {
            if (separator == null) {
                separator = new Spacer(0, 8);
            }
            addChild(separator);
        }

        if (createEvent(MapDetailControl.notesLabel) && hasNotes) {
            addChild(getNotesText());
        }
        addChild(getSpacerSecond());

        if (createEvent(MapDetailControl.browseMapButton) && browseEnabled) {
            addChild(getBrowseButton());
        }

        if (createEvent(MapDetailControl.previewDailyChallengeMapButton) && previewSpcEnabled) {
            addChild(getPreviewSpcButton());
        }

        // switch to new group
        addChild(getSpacerFirst());
        if (leftButtonRow.size() > 0) {
            addChild(leftButtonRow);
            leftButtonRow.padding.bottom = uiContext.rowHeight / 2f;
        }
        if (rightButtonRow.size() > 0) {
            addChild(rightButtonRow);
            leftButtonRow.padding.bottom = uiContext.bottomPadding;
            rightButtonRow.padding.bottom = uiContext.rowHeight / 2f;
        }
        if (createEvent(MapDetailControl.playerCountLabel)) {
            addChild(getPlayerCountLabel());
        }
        if (createEvent(MapDetailControl.creditsLabel)) {
            addChild(getCreditsLabel());
            addChild(getCreditsValueLabel());
        }
        if (createEvent(MapDetailControl.statsLabel)) {
            addChild(getStatsLabel());
        }
    }

    private Sprite2 getSpacerFirst() {
        if (spacerSecond == null) {
            spacerSecond = new Spring();
        }
        return spacerSecond;
    }

    private Sprite2 getSpacerSecond() {
        if (spacerFirst == null) {
            spacerFirst = new Spring();
        }
        return spacerFirst;
    }

    final void editMapName() {
        SceneManager.show(new EditMapNameDialogScene(map));
    }

    private void setElementVisible(MapDetailControl control, boolean visible) {
        if (elementVisible[control.ordinal()] != visible) {
            elementVisible[control.ordinal()] = visible;
            dirty = true;
        }
    }

    private boolean createEvent(MapDetailControl control) {
        return elementVisible[control.ordinal()];
    }

    final void showPublishDialog() {
        if (map == null) {
            return;
        }
        ServerCommand command =
                new MapPublishRequest(map, !map.info.isCached);
        command.addListener(new ReloadOnSuccessCallback(this));
        command.showOrSend();
    }

    private void layoutButtons() {
        leftButtonRow.removeAll();
        rightButtonRow.removeAll();
        if (createEvent(MapDetailControl.editNameButton)) {
            if (editNameEnabled || editNameButton != null) {
                rightButtonRow.attachOrRemove(getEditNameButton(), editNameEnabled);
            }
        }
        if (createEvent(MapDetailControl.createGameButton)) {
            if (createGameEnabled || createGameButton != null) {
                leftButtonRow.attachOrRemove(getCreateGameButton(), createGameEnabled);
            }
        }
        if (createEvent(MapDetailControl.previewButton)) {
            if (previewEnabled || previewButton != null) {
                leftButtonRow.attachOrRemove(getPreviewButton(), previewEnabled);
            }
        }
        if (createEvent(MapDetailControl.objectiveButton)) {
            if (objectiveEnabled || objectiveButton != null) {
                rightButtonRow.attachOrRemove(getObjectiveButton(), objectiveEnabled);
            }
        }
        if (createEvent(MapDetailControl.toggleFavoriteButton)) {
            if (favoriteEnabled || toggleFavoriteButton != null) {
                leftButtonRow.attachOrRemove(getToggleFavoriteButton(), favoriteEnabled);
            }
        }
        if (createEvent(MapDetailControl.rateMapButton)) {
            if (rateEnabled || rateMapButtons != null) {
                leftButtonRow.attachOrRemove(getRateMapButtons().positiveButton, rateEnabled);
                leftButtonRow.attachOrRemove(getRateMapButtons().negativeButton, rateEnabled);
            }
        }
        if (createEvent(MapDetailControl.copyLinkButton)) {
            if (copyLinkEnabled || copyLinkButton != null) {
                leftButtonRow.attachOrRemove(getCopyLinkButton(), copyLinkEnabled);
            }
        }
        if (createEvent(MapDetailControl.deleteButton)) {
            if (deleteEnabled || deleteButton != null) {
                rightButtonRow.attachOrRemove(getDeleteButton(), deleteEnabled);
            }
        }
        if (createEvent(MapDetailControl.forceRatedButton)) {
            if (forceRatedEnabled || forceRatedButton != null) {
                rightButtonRow.attachOrRemove(getForceRatedButton(), forceRatedEnabled);
            }
        }
        if (createEvent(MapDetailControl.spcButton)) {
            if (spcEnabled || spcButton != null) {
                rightButtonRow.attachOrRemove(getSpcButton(), spcEnabled);
            }
        }
        if (createEvent(MapDetailControl.spcButton) && createEvent(MapDetailControl.scheduleSPCButton)) {
            if (scheduleSpcEnabled || scheduleSpcButton != null) {
                rightButtonRow.attachOrRemove(getScheduleSpcButton(), scheduleSpcEnabled);
            }
        }
    }

    private void refreshCredits() {
        if (createEvent(MapDetailControl.creditsLabel)) {
            getCreditsLabel().setText("\u2868:" + map.getScale() + "\u281c");
            getCreditsValueLabel().setText(uiContext.getTextPrefix(296) + map.getTurnLimit() + "\u281c");
        }
    }

    private void refreshPlayerCount() {
        if (createEvent(MapDetailControl.playerCountLabel)) {
            getPlayerCountLabel().setText((int) map.playerCount + " " + uiContext.getText(363));
        }
    }

    private void refreshStats() {
        if (createEvent(MapDetailControl.statsLabel)) {
            int primaryStat = map.getMaxPlayers();
            int secondaryStat = map.getPlayerLimit();
            gameHelper.reset();
            if (primaryStat > 0 || secondaryStat > 0) {
                gameHelper.appendChar('\u0001');
                gameHelper.appendString(":");
                gameHelper.appendString(TimeFormatter.formatNumber(primaryStat));
                gameHelper.appendChar('\u2002');
                gameHelper.appendChar('\u0002');
                gameHelper.appendString(":");
                gameHelper.appendString(TimeFormatter.formatNumber(secondaryStat));
            }
            if (map.getTertiaryStat() > 0) {
                if (gameHelper.buffer.length() > 0) {
                    gameHelper.appendChar('\u2002');
                }
                gameHelper.appendChar('\u2825');
                gameHelper.appendString(":");
                gameHelper.appendString(TimeFormatter.formatNumber(map.getTertiaryStat()));
            }
            getStatsLabel().setText(gameHelper.toString());
        }
    }

    private boolean hasNotes = true;
    private boolean hasObjective = true;
    private boolean editNameEnabled = true;
    private boolean createGameEnabled = true;
    private boolean previewEnabled = true;
    private boolean previewSpcEnabled = true;
    private boolean objectiveEnabled = true;
    private boolean favoriteEnabled = true;
    private boolean rateEnabled = true;
    private boolean copyLinkEnabled = true;
    private boolean deleteEnabled = true;
    private boolean forceRatedEnabled = false;
    private boolean spcCalendarEnabled = true;
    private boolean spcEnabled = true;
    private boolean scheduleSpcEnabled = true;
    private boolean browseEnabled = true;
    final void refreshFavorite() {
        if (map == null) {
            return;
        }
        map.info.isCached |=
                uiContext.canvas.loggedPlayer.isFavoriteMap(map.info.serverId);
        if (createEvent(MapDetailControl.toggleFavoriteButton)) {
            getToggleFavoriteButton().
                    setIcon(uiContext.iconSet.getIcon(map.info.isCached ? 81 : 82));
        }
    }

    final void refreshSpc() {
        if (map == null) {
            return;
        }
        if (createEvent(MapDetailControl.spcButton)) {
            getSpcButton().
                    setIcon(uiContext.iconSet.getIcon(map.tags.contains("#SPC") ? 409 : 410));
        }
    }

    public void startGame() {
        if (map == null) {
            return;
        }

        if (map.getMissionData() != null && !map.getMissionData().isEmpty()) {
            GameLauncher.tryLoadMission(Mission.Difficulty.NORMAL, map);
        } else if (map.isSpecial()) {
            Game.startGame(map);
        } else {
            OnlineGameSettings settings = new OnlineGameSettings(false);
            settings.map = map;
            SceneManager.show(new CreateCustomOnlineGameScene(settings));
        }
    }

    public void resetControls() {
        for (MapDetailControl control : MapDetailControl.values()) {
            setElementVisible(control, false);
        }
        dirty = true;
    }

    public void rebuildGame() {
        gameStateDirty = false;
        gameView.unloadForbidden = false;
        gameView.closeScenes();
        gameView.unloadForbidden = true;
        GamePlayer[] players = GamePlayer.createAll(mapType, map, gameSettings, gameView.availableRaces);
        if (mapType != GameMode.CAMPAIGN) {
            GamePlayer[] existingPlayers = gameView.gamePlayers;
            for (int i = 0; i < Math.min(existingPlayers.length, players.length); i++) {
                final GamePlayer player = existingPlayers[i];
                if (player.isValid()
                        && !map.settings.slots[player.position].locked
                        && player.state == Player.PlayerState.PLAYING) {
                    players[i] = player;
                }
            }
        }
        gameView.setPlayers(players);
        gameView.setMap(map);
        gameView.setMissionSession(gameSettings);
        gameView.reloadMap();
        gameView.renderingMode = Game.RenderingMode.EMBEDDED;
        gameView.loadResources();
        gameView.markDirty();
    }

    public void confirmDeleteMap() {
        ConfirmationDialogScene scene = new ConfirmationDialogScene(
                uiContext.getText(716),
                uiContext.getText(717));
        scene.confirmButton.setActionListener(new DeleteMapConfirmHandler(this, scene));
        SceneManager.show(scene);
    }

    public void confirmSpcTagToggle() {
        ConfirmationDialogScene scene = new ConfirmationDialogScene(
                uiContext.getText(1426),
                uiContext.getText(1425));
        scene.confirmButton.setActionListener(new TagConfirmHandler(this, scene, map));
        SceneManager.show(scene);
    }

    private boolean historyMode;

    public void setHistoryMode(boolean enabled) {
        this.historyMode = enabled;
    }


    public Size renderPreview(int width, int height) {
        gameView.viewport.setBounds(0, 0, width, height);
        return gameView.fitToScreen();
    }

    public void setRatingControlsEnabled(boolean visible) {
        setElementVisible(MapDetailControl.forceRatedButton, visible);
        setElementVisible(MapDetailControl.rateMapButton, visible);
        setElementVisible(MapDetailControl.copyLinkButton, visible);
        setElementVisible(MapDetailControl.authorLabel, visible);
        setElementVisible(MapDetailControl.notesLabel, visible);
        setElementVisible(MapDetailControl.creditsLabel, visible);
        setElementVisible(MapDetailControl.statsLabel, visible);
        dirty = true;
    }

    public void setAdvancedMode(boolean visible) {
        setElementVisible(MapDetailControl.advancedModeButton, visible);
        if (visible) {
            boolean tv = UiFactory.getCanvas().settings.isAdvancedMode();
            getAdvancedModeButton().setSelected(tv);
            setRatingControlsEnabled(tv);
        }
    }

    public void setEditEnabled(boolean enabled) {
        setElementVisible(MapDetailControl.editNameButton, enabled);
        setElementVisible(MapDetailControl.deleteButton, enabled);
        setElementVisible(MapDetailControl.spcButton, enabled);
        setElementVisible(MapDetailControl.scheduleSPCButton, enabled);
    }

    public void setBrowseEnabled(boolean visible) {
        setElementVisible(MapDetailControl.browseMapButton, visible);
    }

    public void setCreateGameEnabled(boolean visible) {
        setElementVisible(MapDetailControl.createGameButton, visible);
    }

    @Override
    public void validateLayout() {
        if (advancedModeButton != null) {
            advancedModeButton.removeFromParent();
        }
        super.validateLayout();
        if (createEvent(MapDetailControl.advancedModeButton)) {
            LabeledButton button = getAdvancedModeButton();
            button.validateLayout();
            addChildWithPriority(10, button);
            button.anchorX = Alignment.END;
            button.setLocation(getInnerWidth() - 8.0F, 8.0F);
        }
    }

    public void setCreditsVisible(boolean visible) {
        setElementVisible(MapDetailControl.creditsLabel, visible);
    }

    public void setMapNameVisible(boolean visible) {
        setElementVisible(MapDetailControl.mapNameLabel, visible);
    }

    public void setObjectiveVisible(boolean visible) {
        setElementVisible(MapDetailControl.objectiveButton, visible);
    }


    public void setPlayerCountVisible(boolean visible) {
        setElementVisible(MapDetailControl.playerCountLabel, visible);
    }

    public GameMap getMap() {
        return map;
    }

    public void setPreviewVisible(boolean visible) {
        setElementVisible(MapDetailControl.previewButton, visible);
    }

    public void setPreviewSpcVisible(boolean visible) {
        setElementVisible(MapDetailControl.previewDailyChallengeMapButton, visible);
    }

    public void setFavoriteVisible(boolean visible) {
        setElementVisible(MapDetailControl.toggleFavoriteButton, visible);
    }
}
