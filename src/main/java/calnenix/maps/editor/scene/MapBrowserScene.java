/*
 * Builds a fullscreen browser that lists maps narrowed by a filter panel, previews one of them and
 * reacts to server commands. The constructor creates the preview, the list and the filter panel
 * and wires listener objects into them. load then builds the layout, adds a pre-update refresh
 * task and registers for commands 39 and 45; unload removes those handlers and cancels pending
 * commands 26 and 19. Selecting a map goes through selectMap, while filter changes and the filter
 * panel's callbacks go through showOptions, which starts a search with the panel's current filter.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.TitledPanel;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.net.map.FilteredListRequest;
import calnenix.net.map.MapSaveRequest;
import calnenix.net.map.SavedGameRequest;
import calnenix.net.map.MapDeleteRequest;
import calnenix.game.session.GameMode;
import calnenix.game.session.TimeFormatter;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.city.view.MapSlot;
import calnenix.map.MapFilter;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.maps.editor.sprite.MapFilterPanel;
import calnenix.maps.editor.sprite.MapListPanel;
import calnenix.scene.FullscreenScene;

public class MapBrowserScene
    extends FullscreenScene
    implements CommandHandler
{

    /**
     * Package-private, so other classes in this package can read the preview and list directly.
     */
    MapDetailsScene mapPreview;
    MapListPanel mapList;
    private MapFilterPanel mapInfo;
    /**
     * When set before load, buildLayout shows the alternate button instead of the browse button,
     * and firePrimaryAction forwards to it.
     */
    private InputHandler selectCallback;
    /**
     * When null, fireAlternateAction closes the scene instead.
     */
    private InputHandler alternateCallback;
    private LabeledButton browseButton;
    private GameMap selectedMap;
    private BackgroundWidget contentSplit;
    private LabeledButton actionButton;
    private LabeledButton alternateButton;
    private TitledPanel titledPanel;
    private BackgroundWidget sidePanel;
    private Viewport headerPanel;
    /**
     * Read only in buildLayout, so it must be set before load to have any effect, and it is
     * ignored when a select callback is set.
     */
    public boolean showBrowseButton;
    /**
     * In pick mode the list selects its first entry when nothing is selected, the last picked map
     * is restored at construction, and each newly selected map is written back to the slot.
     */
    private final boolean pickMode;

    public MapBrowserScene() {
        this(false);
    }

    public MapBrowserScene(boolean pickMode) {
        showBrowseButton = true;
        this.pickMode = pickMode;
        mapPreview = new MapBrowserEntrySprite(this, this, GameMode.ONLINE);
        // Weight sizing on both axes with weight 1 lets the preview take a share of the free space
        // in whichever container layoutContent puts it into.
        mapPreview.policyWidth = mapPreview.policyHeight = SizeSource.WEIGHT;
        mapPreview.layoutWeightX = mapPreview.layoutWeightY = 1.0F;
        mapPreview.previewScale = 0.5F;
        mapPreview.setAdvancedMode(true);
        mapList = new MapBrowserSlotSprite(this, this, pickMode);
        mapList.setUseHeaders(true);
        mapList.setSelectFirstIfNone(pickMode);
        // Runs after the preview and list exist, which openInitialMap needs, and before the
        // selection and activity listeners are attached, so restoring the map does not notify
        // them.
        if (pickMode) {
            openInitialMap();
        }
        mapList.mapList.addListener(new MapBrowserSelectionListener(this));
        mapList.addListener(new MapBrowserActivityListener(this));
        // The first callback (invert true) ends up calling showOptions(false) and the second
        // showOptions(true); see ToggleCallback.
        mapInfo = new MapFilterPanel(this, mapList, new ToggleCallback(true), new ToggleCallback(false));
    }

    /**
     * Rebuilds the whole child tree on every layout pass, so a change of orientation takes effect;
     * requires the panels created in buildLayout. The list viewport is set to a quarter of the
     * screen width. Landscape puts title, filter panel, spacer and side panel in the title panel,
     * with preview, rule and list in the side panel; portrait adds a top inset spacer and nests
     * the filter panel, compact filter panel and preview in the split above the rule and list.
     */
    private void layoutContent() {
        headerPanel.width.setValue(SceneManager.getWidth() / 4F);
        headerPanel.resetWidthLayout();
        mapInfo.layoutControls();
        if (SceneManager.get().isLandscape()) {
            // Clearing before re-adding keeps repeated layout passes from adding the same children
            // twice.
            titledPanel.removeAll();
            titledPanel.addChildWithPriority(0, titledPanel.getTitleLabel());
            titledPanel.addChildWithPriority(1, mapInfo);
            titledPanel.addChildWithPriority(1, ui.createSpacer());
            titledPanel.addChildWithPriority(2, sidePanel);
            sidePanel.removeAll();
            sidePanel.addChildWithPriority(0, mapPreview);
            sidePanel.addChildWithPriority(1, ui.createHorizontalRule());
            sidePanel.addChildWithPriority(2, headerPanel);
        } else {
            titledPanel.removeAll();
            ((Sprite2) titledPanel.spacer(0.0F, ui.topInset)).priority = 0;
            titledPanel.addChildWithPriority(0, titledPanel.getTitleLabel());
            titledPanel.addChildWithPriority(1, sidePanel);
            sidePanel.removeAll();
            sidePanel.addChildWithPriority(0, contentSplit);
            sidePanel.addChildWithPriority(1, ui.createHorizontalRule());
            sidePanel.addChildWithPriority(2, headerPanel);
            contentSplit.removeAll();
            contentSplit.addChildWithPriority(0, mapInfo).addChildWithPriority(0, ui.createSpacer());
            contentSplit.addChildWithPriority(1, mapInfo.getCompactPanel()).addChildWithPriority(1, ui.createSpacer());
            contentSplit.addChildWithPriority(2, mapPreview);
        }
    }

    /**
     * Creates all three buttons; buildLayout decides which of them become layers.
     */
    private void createButtons() {
        alternateButton = ui.createGreenButton(this, new MapBrowserPrimaryAction(this));
        browseButton = ui.createToggleButton(this, new MapBrowserFinishAction(this));
        ui.setGreenTint(browseButton, true);
        actionButton = ui.createPrimaryButton(this, new MapBrowserDelegateAction(this));
    }

    /**
     * Called from load. Creates the containers that layoutContent fills, then the buttons. The
     * alternate button is added when a select callback exists, otherwise the browse button when
     * showBrowseButton is true; the action button is added in every case and bound to a key code.
     */
    private void buildLayout() {
        contentSplit = new BackgroundWidget(new ColumnLayout("SplitPane"));
        contentSplit.policyHeight = SizeSource.FILL;
        contentSplit.policyWidth = SizeSource.WEIGHT;
        contentSplit.layoutWeightX = contentSplit.layoutWeightY = 1.0F;
        headerPanel = ui.createViewport();
        headerPanel.addChild(mapList);
        headerPanel.policyHeight = SizeSource.FILL;
        headerPanel.layoutWeightY = 1.0F;
        sidePanel = new BackgroundWidget(new LinearLayout("SplitPane"));
        sidePanel.policyWidth = SizeSource.FILL;
        sidePanel.policyHeight = SizeSource.WEIGHT;
        sidePanel.layoutWeightY = 1.0F;
        titledPanel = ui.createToggleDialog(this, true);
        // updateTitle later replaces this with the same kind of text followed by filtered and
        // total counts.
        titledPanel.setTitle(ui.getText(159));
        titledPanel.getTitleLabel().setFont(ui.titleFont);
        titledPanel.clearContentView();
        createButtons();
        mapInfo.addFilterListener(new MapBrowserSelectionSetter(this));
        addLayerAt(1, titledPanel);
        if (selectCallback != null) {
            addLayerAt(2, alternateButton);
        } else if (showBrowseButton) {
            addLayerAt(2, browseButton);
        }
        addLayerAt(2, actionButton);
        addLayerAt(3, ui.createFooter());
        actionButton.setKeyCode(8);
    }

    /**
     * Restores the stored map only when it exists and is not local. Setting selectedMap first
     * makes submitMap skip saving the same map again, and adding its info to the list model lets
     * selectMap select its row before any search result arrives.
     */
    private void openInitialMap() {
        MapSlot slot = new MapSlot();
        // slot 54 keeps the map last picked in pick mode
        GameMap map = slot.loadMap((byte) 54);
        if (map != null && !map.info.isLocal()) {
            selectedMap = map;
            mapList.mapList.list.add(map.info);
            selectMap(map);
        }
    }

    /**
     * Returns early until buildLayout has created the panel. The title uses text 159 for the MAP
     * type and text 1047 otherwise, followed by shown and total counts, e.g. 12 shown of 40 gives
     * "(12/40)" after the text. It is set and the children invalidated only when the text differs
     * from the current one.
     */
    final void updateTitle() {
        if (titledPanel == null) {
            return;
        }
        int fil = mapList.getItemCount();
        int tot = mapList.getModel().size();
        GameMap.MapType type = mapInfo.getFilter().type;
        String title = ui.getText(type == GameMap.MapType.MAP ? 159 : 1047) + " (" + TimeFormatter.formatNumber(fil) + "/" + TimeFormatter.formatNumber(tot) + ")";
        if (!title.equals(titledPanel.getTitleLabel().getText())) {
            titledPanel.setTitle(title);
            titledPanel.invalidateChildren();
        }
    }

    final void fireAlternateAction(PointerEvent ev, Sprite2 source) {
        if (alternateCallback != null) {
            alternateCallback.onInput(ev, source);
        } else {
            discard();
        }
    }

    /**
     * Does nothing once the scene is no longer loaded; otherwise downloads the saved game for the
     * entry and leaves the result to MapBrowserDownloadCallback.
     */
    final void loadMapEntry(MapInfo info) {
        if (!isLoaded()) {
            return;
        } else {
            SavedGameRequest downloadRequest = new SavedGameRequest(info);
            downloadRequest.addListener(new MapBrowserDownloadCallback(this, downloadRequest));
            downloadRequest.execute();
            return;
        }
    }

    /**
     * Only pick mode persists a selection. Null and the map held in selectedMap are skipped.
     */
    private void submitMap(GameMap map) {
        if (map == null || map == selectedMap)
        {
            return;
        }
        if (pickMode) {
            MapSlot slot = new MapSlot(map);
            slot.saveMap((byte) 54);
        }
    }

    public MapListPanel getMapList() {
        return mapList;
    }

    /**
     * Returns whatever the preview shows, which is not necessarily selectedMap.
     */
    public GameMap getCurrentMap() {
        return mapPreview.getMap();
    }

    @Override
    public void unload() {
        ServerCommand.removeHandler((byte) 39, this);
        ServerCommand.removeHandler((byte) 45, this);
        super.unload();
        ServerCommand.cancelAll((byte) 26);
        ServerCommand.cancelAll((byte) 19);
    }

    @Override
    public void layout() {
        layoutContent();
        super.layout();
    }

    /**
     * Builds a filter from the map's player count, size category and type, lets resetIfScenario
     * adjust it, and gives the same filter to both list and filter panel so they agree.
     */
    public void applyMapInfo(GameMap map) {
        MapFilter filter = new MapFilter();
        filter.playerNumber = map.playerCount;
        filter.size = map.info.getSizeCategory();
        filter.type = map.info.type;
        filter.resetIfScenario();
        mapList.setFilter(filter);
        mapInfo.setFilter(filter);
    }

    /**
     * Null clears the preview; a local map is previewed without selecting a list row.
     */
    public void selectMap(GameMap map) {
        submitMap(map);
        mapPreview.setMap(map);
        if (map != null && !map.info.isLocal()) {
            mapList.mapList.selectItem(map.info);
        }
    }

    /**
     * Must be set before load for the alternate button to replace the browse button.
     */
    public void setSelectCallback(InputHandler onSelect) {
        selectCallback = onSelect;
    }

    @Override
    public void load() {
        super.load();
        buildLayout();
        SceneManager.addPreUpdateTask(new MapBrowserRefreshTask(this));
        ServerCommand.addHandler((byte) 39, this);
        ServerCommand.addHandler((byte) 45, this);
    }

    /**
     * Each call creates a new search callback holding the filter panel's current filter and passes
     * isLoadingMore to refresh; after a delete, false is passed once the list cache has been
     * cleared.
     */
    public void showOptions(boolean isLoadingMore) {
        MapBrowserSearchCallback request = new MapBrowserSearchCallback(this, mapInfo.getFilter());
        request.refresh(isLoadingMore);
    }

    final void firePrimaryAction(PointerEvent ev, Sprite2 source) {
        if (selectCallback != null) {
            selectCallback.onInput(ev, source);
        }
    }

    @Override
    public boolean handle(ServerCommand c, boolean success) {
        if (!success)
        {
            return false;
        }
        if (c.id == 39) {
            MapDeleteRequest req = (MapDeleteRequest) c;
            GameMap map = mapPreview.getMap();
            // Drops the previewed map's cached download when the deleted map's id equals its
            // server id. The list cache for the current filter is always cleared and the list
            // reloaded from scratch.
            if (map != null && req.getMapId() == map.info.serverId) {
                SavedGameRequest.deleteCache(map);
            }
            FilteredListRequest.clearCache(mapList.getFilter());
            showOptions(false);
        }
        if (c.id == 45) {
            // A saved map replaces the preview only when its server id matches the previewed
            // map's.
            MapSaveRequest req = (MapSaveRequest) c;
            GameMap map = mapPreview.getMap();
            if (map != null && map.info.serverId == req.map.info.serverId) {
                mapPreview.setMap(req.map);
            }
        }
        return false;
    }

    /**
     * Maps invert true to showOptions(false) and invert false to showOptions(true).
     */
    private class ToggleCallback
        implements InputHandler
    {

        private final boolean invert;

        public ToggleCallback(boolean invert) {
            this.invert = invert;
        }

        @Override
        public void onInput(PointerEvent ev, Sprite2 source) {
            MapBrowserScene.this.showOptions(!invert);
        }

    }

}
