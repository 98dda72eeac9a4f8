/*
 * Map or mission picker for offline modes; its difficulty panel and start button share one
 * GameSetup. The constructor only creates the start button. load calls buildContent, which builds
 * the carousel, preview, difficulty panel and dialog, so layout must not run before load. Carousel
 * changes and difficulty changes both lead to applySelection, which writes the chosen map into the
 * GameSetup and updates the preview. StartGameAction then reads that GameSetup.
 */
package calnenix.scene.menu.offline;

import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.audio.UiFactory;
import calnenix.game.session.GameMode;
import calnenix.ai.bot.GameSetup;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.maps.editor.sprite.SelectionListener;
import calnenix.scene.FullscreenScene;

public class SelectMapOrMissionScene extends FullscreenScene {
    private DifficultySelectorPanel difficultyPanel;
    private Sprite2 contentGroup;
    private Viewport viewport;
    private TitledPanel dialog;
    SelectBox mapCarousel;
    private MapDetailsScene mapPreview;
    private SelectionListener mapInfoPanel;
    final GameSetup settings;
    private LabeledButton startButton;

    public SelectMapOrMissionScene(GameMode gameMode) {
        // Builds a GameSetup from the mode when the caller supplies none.
        this(gameMode, GameSetup.fromSession(gameMode));
    }

    private void buildContent() {
        GameMode gameMode = this.settings.session;
        float f = this.platform.halfLineHeight;
        // Children are stacked with halfLineHeight spacing and centred horizontally. The group
        // fills the width and has a weight of 1 on both axes.
        LayoutBase columnLayout = new ColumnLayout(f);
        columnLayout.setAnchorX(Alignment.CENTER);
        this.contentGroup = new Sprite2(columnLayout);
        this.contentGroup.policyWidth = SizeSource.FILL;
        this.contentGroup.layoutWeightX = 1.0f;
        this.contentGroup.layoutWeightY = 1.0f;
        this.mapPreview = new MapDetailsScene(this, gameMode);
        this.mapPreview.policyWidth = SizeSource.FILL;
        this.mapPreview.policyHeight = SizeSource.PREFERRED;
        // Campaign missions hide the map preview, player count and credits; other modes show all
        // three.
        this.mapPreview.setPreviewVisible(!gameMode.isCampaign());
        this.mapPreview.setPlayerCountVisible(!gameMode.isCampaign());
        this.mapPreview.setCreditsVisible(!gameMode.isCampaign());
        this.mapCarousel = this.platform.createMapSelectBox(this, gameMode);
        this.mapCarousel.setPaddingValues(this.platform.halfLineHeight, 0.0f, 0.0f, 0.0f);
        // The observer is added after mapPreview exists and before the initial selectIndex,
        // because applySelection writes to the preview.
        this.mapCarousel.getModel().addObserver(new MapSelectionChangedListener(this));
        // A campaign starts at the saved progress index. Other modes look up the current map's
        // info in the mode's map list.
        int index = canvas.settings.getProgress();
        if (!gameMode.isCampaign()) {
            index = LevelRegistry.listMaps(gameMode).indexOf(this.settings.map.info);
        }
        // A map missing from the list gives -1 from indexOf, so the first entry is selected
        // instead.
        if (index == -1) {
            index = 0;
        }
        this.mapCarousel.getModel().selectIndex(index);
        GameSetup gameSetup = this.settings;
        MapSelectionRefreshListener mapSelectionRefreshListener = new MapSelectionRefreshListener(this);
        // The panel's refresh hook reruns applySelection, so a difficulty change rebuilds a
        // campaign mission at the new level.
        this.difficultyPanel = new DifficultySelectorPanel(this, gameSetup, mapSelectionRefreshListener);
        this.contentGroup.addChild(this.mapCarousel);
        this.contentGroup.addChild(this.mapPreview);
        // LOCAL_FRIEND games show no difficulty row; the panel is still built but never added.
        if (this.settings.session != GameMode.LOCAL_FRIEND) {
            this.contentGroup.addChild(this.difficultyPanel);
        }
        this.viewport = this.platform.createViewport();
        this.viewport.addChild(this.contentGroup);
        this.dialog = this.platform.createDialog(this, true);
        this.dialog.setTitle(getText(gameMode.isCampaign() ? 451 : 159));
        this.dialog.addChild(this.viewport);
        // The dialog sits on layer 0, and the start button and default button share layer 2.
        addLayerAt(0, this.dialog);
        addLayerAt(2, this.startButton);
        addLayerAt(2, createDefaultButton());
    }

    /**
     * Turns the carousel's selected index into a map. For a campaign the index is a mission
     * number. The campaign difficulty is set before the level is created, so the level uses it,
     * and the map is opened from that mission. Other modes load the index-th map for the session
     * and give the preview no mission.
     */
    final void applySelection() {
        GameMap gameMap;
        Mission mission;
        int index = this.mapCarousel.getModel().getSelectedIndex();
        if (this.settings.session.isCampaign()) {
            CampaignManager.setDifficulty(this.settings.difficulty);
            mission = CampaignManager.createLevelWithDifficulty(index);
            gameMap = LevelRegistry.open(mission);
        } else {
            gameMap = LevelRegistry.loadMapForPlayer(this.settings.session, index);
            mission = null;
        }
        this.settings.setMap(gameMap);
        this.mapPreview.setGameSettings(mission);
        // The preview gets settings.map read back after setMap, not the local gameMap, so it shows
        // what the GameSetup stored.
        this.mapPreview.setMap(this.settings.map);
        if (this.mapInfoPanel != null) {
            this.mapInfoPanel.onSelect(this.settings.map);
        }
    }

    @Override
    public void unload() {
        super.unload();
        // The preview's game view is released after the base unload finishes.
        this.mapPreview.gameView.release();
    }

    @Override
    public void layout() {
        this.dialog.setSize(SceneManager.getWidth(), SceneManager.getHeight());
        if (SceneManager.get().isPortrait()) {
            // In portrait the background's second size value is the factory's topInset; in
            // landscape both values are zero.
            this.dialog.setBackgroundSize(0.0f, UiFactory.getInstance().topInset);
        } else {
            this.dialog.setBackgroundSize(0.0f, 0.0f);
        }
        // Bottom padding is set before super.layout so the layout pass already uses it.
        this.contentGroup.padding.bottom = this.platform.bottomPadding;
        super.layout();
    }

    @Override
    public void load() {
        super.load();
        buildContent();
    }

    public SelectMapOrMissionScene(GameMode gameMode, GameSetup gameSetup) {
        this.settings = gameSetup;
        // StartGameAction takes its campaign-or-not decision from the mode given here, not from
        // settings.session.
        this.startButton = platform.createPrimaryButton(this, new StartGameAction(this, gameMode));
    }
}
