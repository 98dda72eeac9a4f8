/*
 * Hosts the map editor: a black background, the editable map view, two toolbars sharing one radio
 * group, and buttons for tools, size and exit. load adds a lifecycle listener and builds
 * everything through initMapView, which starts from a given map or from the slot stored in the
 * player's LastSavedMapSlot setting. Each update stacks the toolbars and checks for double taps
 * that toggle tile size. Exiting compares the map with a fresh load of the same slot and asks for
 * confirmation when they differ.
 */
package calnenix.maps.editor.scene;

import java.util.ArrayList;
import java.util.Iterator;

import app.GameCanvas;
import config.BuildConfig;
import app.scene.Pointer;
import app.scene.SceneManager;
import app.scene.PointerManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;
import calnenix.map.BattleMap;
import calnenix.map.MapProperties;
import calnenix.map.MapStorage;
import calnenix.maps.editor.sprite.BrushPalette;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.maps.editor.sprite.MapEditorSidebar;
import calnenix.maps.editor.sprite.MapUnitRenderer;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.audio.UiFactory;

public class MapEditorScene
    extends EditableMapHoldingScene
{

    private ColorFillSprite background;
    private BrushPalette sideToolbar;
    private MapEditorSidebar topToolbar;
    private LabeledButton actionButton;
    private LabeledButton toolButton;
    private LabeledButton sizeButton;
    /**
     * Used once by initMapView and cleared there.
     */
    private GameMap initialMap;
    /**
     * Stays 0 when the editor starts from a given map.
     */
    private int loadedSlot;

    public MapEditorScene(GameMap map) {
        initialMap = map;
    }

    private void initMapView() {
        // A build flag chooses which renderer edits the map; either gets a new MapStorage.
        if (BuildConfig.useUnitMapRenderer) {
            mapEditorSprite = new MapUnitRenderer(new MapStorage());
        } else {
            mapEditorSprite = new MapEditSprite(new MapStorage());
        }
        if (initialMap != null) {
            mapEditorSprite.getMap().copyFrom(initialMap);
            initialMap = null;
        } else {
            // Falls back to slot 0 when the setting is absent; the stored long is narrowed to int.
            int saveSlot = (int) UiFactory.getCanvas().loggedPlayer.getLongSetting(
                    "LastSavedMapSlot", 0L);
            loadedSlot = saveSlot;
            mapEditorSprite.getHost().loadSlot(mapEditorSprite.getMap(), saveSlot);
        }
        // The toolbars need the map view, createToolButton is handed sideToolbar, and linkToolbars
        // and selectCurrentTool need both toolbars, so this order is required.
        topToolbar = new MapEditorSidebar(this, mapEditorSprite);
        sideToolbar = new BrushPalette(this, mapEditorSprite);
        createToolButton();
        addPickButton(sideToolbar);
        UiFactory factory = ui;
        actionButton = factory.buildDialogOfKind(this,
                Alignment.END, factory.icons.getIcon(60), ui.getText(273),
                new MissionConversionListener(this, this));
        actionButton.updateListener = new SpriteEditToggleListener(this);
        String sizeName = mapEditorSprite.getMap().getSizeTracker().getSize().name();
        sizeButton = ui.createSizeButton(this, null,
                sizeName,
                new MapSizeDialogListener(this));
        // showSizeName replaces this text with another size's enum name.
        sizeButton.setText(sizeName);
        sizeButton.getLabel().setFont(ui.smallFont);
        sizeButton.setLabelPriority(200);
        sizeButton.setAlign(Alignment.CENTER, Alignment.CENTER);
        mapEditorSprite.getMap().setSizeListener(new MapEditorSizeListener(this));
        linkToolbars();
        selectCurrentTool();
        background = new ColorFillSprite(0x000000);
        // Bound to the scene's dynamic size so the fill follows resizes.
        background.width.bind(dynamicWidth);
        background.height.bind(dynamicHeight);
        addLayerAt(0, background);
        addLayerAt(1, mapEditorSprite);
        addLayerAt(2, topToolbar);
        addLayerAt(2, sideToolbar);
        // extra editor buttons only on the emulator, for players above 1800 points or in dev builds
        if (GameCanvas.isEmulator() || ui.canvas.loggedPlayer.score > 1800 || BuildConfig.devMode) {
            addLayerAt(2, toolButton);
            addLayerAt(2, pickButton);
            addLayerAt(2, actionButton);
        }
        addLayerAt(2, sizeButton);
        addLayerAt(2, ui.createBackButton(this, new RequestExitListener(this)));
    }

    private void createToolButton() {
        UnitHealthEditListener listener = new UnitHealthEditListener(this);
        toolButton = createEditorButton(Alignment.CENTER, ui.icons
                .getIcon(87), sideToolbar, listener);
    }

    final void exitScene() {
        discard();
    }

    /**
     * Compares the edited map with the contents of the loaded slot (0 when a map was given). Any
     * difference makes requestExit ask for confirmation.
     */
    private boolean isMapUnchanged() {
        BattleMap template = new BattleMap();
        mapEditorSprite.getHost().loadSlot(template, loadedSlot);
        return template.equals(mapEditorSprite.getMap());
    }

    /**
     * Merges both toolbars' buttons into one list and gives it to the side toolbar and to every
     * button as their radio group, so choosing a tool in one toolbar deselects the other's. The
     * loop sets the group in its update clause after each next().
     */
    private void linkToolbars() {
        ArrayList<StyledSprite> buttons = topToolbar.getButtons();
        buttons.addAll(sideToolbar.getButtons());
        sideToolbar.setRadioGroup(buttons);
        StyledSprite button;
        for (Iterator<StyledSprite> i = buttons.iterator(); i.hasNext(); button.setRadioGroup(buttons))
        {
            button = i.next();
        }

    }

    /**
     * Exits at once when nothing changed; otherwise ExitSceneListener handles the answer of the
     * confirmation dialog.
     */
    final void requestExit() {
        if (isMapUnchanged()) {
            exitScene();
        } else {
            ConfirmationDialogScene.showConfirmation(new ExitSceneListener(
                    this));
        }
    }

    /**
     * Ties both toolbars' visibility to the scene's visible state; called from show.
     */
    private void updateVisibility() {
        topToolbar.visible.bind(visibleState);
        sideToolbar.visible.bind(visibleState);
    }

    /**
     * Marks every top toolbar button whose tag equals the current brush; side toolbar buttons are
     * not checked here.
     */
    private void selectCurrentTool() {
        ArrayList<StyledSprite> styledSprites = topToolbar.getButtons();
        StyledSprite component;
        for (Iterator<StyledSprite> iterator = styledSprites.iterator(); iterator.hasNext();) {
            component = iterator.next();
            if (mapEditorSprite.getBrush().equals(component.userTag)) {
                component.setSelected(true);
            }
        }
    }

    /**
     * Only active with the scroll tool. Checks the first five pointers; a double tap on the map
     * or on empty space toggles large tiles and recenters.
     */
    private void recenterOnTap() {
        if (mapEditorSprite.getBrush().id != BrushPalette.SCROLL_TOOL) {
            return;
        }
        // Each double-tapped pointer toggles on its own, so two double taps in the same update
        // toggle twice and leave the size unchanged.
        for (int i = 0; i < 5; i++) {
            Pointer p = PointerManager.getPointer(i);
            if (!p.doubleTapped) {
                continue;
            }
            Sprite2 sprite = findLayerAt(p.x, p.y);
            if (sprite == mapEditorSprite || sprite == null) {
                mapEditorSprite.setLargeTiles(!mapEditorSprite.isLargeTiles());
                mapEditorSprite.centerX();
                mapEditorSprite.centerY();
            }
        }

    }

    protected void openDeveloperOptions() {
        SceneManager.pushScene(new DeveloperMapOptionsDialog(mapEditorSprite));
    }

    @Override
    public void show() {
        super.show();
        MapProperties map = mapEditorSprite.getMap();
        mapEditorSprite.setPlacing((mapEditorSprite.isPlacing()) && map.isEvenPlayerCount());
        mapEditorSprite.updateSize();
        mapEditorSprite.setTheme(map.getTheme());
        sideToolbar.refreshPaletteIcons();
        mapEditorSprite.setPlayerIndex(Math.min(mapEditorSprite.getPlayerIndex(), map.getMaxPlayers() - 1));
        updateVisibility();
        // Tool and pick buttons appear only when the map has map state; hide turns them off again.
        toolButton.visible.set(mapEditorSprite.getMap().hasMapState());
        pickButton.visible.set(mapEditorSprite.getMap().hasMapState());
    }

    @Override
    public void unload() {
        super.unload();
        // Logs the time since load in whole seconds, e.g. 95000 ms logs 95.
        long totalTimeMiliSeconds = System.currentTimeMillis() - getLoadTime();
        UiFactory.getCanvas().spookyAnalyticsJSONObject.logEvent(
                "calnenix_map_editor", (int) totalTimeMiliSeconds / 1000, 1);
    }

    @Override
    public void layout() {
        if (SceneManager.get().isLandscape()) {
            topToolbar.padding.set(0.0F, ui.topInset, 0.0F, ui.topInset);
            sideToolbar.padding.set(0.0F, ui.topInset, 0.0F, ui.topInset);
        } else {
            topToolbar.padding.set(0.0F, 0.0F, 0.0F, ui.topInset);
            sideToolbar.padding.set(0.0F, 0.0F, 0.0F, 0.0F);
        }
        super.layout();
        mapEditorSprite.updateSize();
        if (isOrientationChanged()) {
            mapEditorSprite.centerX();
            mapEditorSprite.centerY();
        }
    }

    protected BattleMap getMap() {
        return mapEditorSprite.getMap();
    }

    @Override
    public void load() {
        super.load();
        addLifecycleListener(new MapEditorSceneListener(this));
        initMapView();
    }

    @Override
    public void update(int ms) {
        super.update(ms);
        float base = SceneManager.get().isPortrait() ? ui.topInset : 0.0F;
        topToolbar.yProp.setValue(base);
        base += topToolbar.height.getValue();
        sideToolbar.yProp.setValue(base);
        base += sideToolbar.height.getValue();
        recenterOnTap();
    }

    @Override
    public void hide() {
        super.hide();
        toolButton.visible.set(false);
        pickButton.visible.set(false);
    }

    /**
     * Sets the size button label to the category's enum name.
     */
    void showSizeName(BattleMap.MapSize sizeCategory) {
        sizeButton.setText(sizeCategory.name());
    }

    /**
     * Starts from the saved slot, since initialMap stays null.
     */
    public MapEditorScene() {}
}
