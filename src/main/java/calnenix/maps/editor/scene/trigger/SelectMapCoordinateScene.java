package calnenix.maps.editor.scene.trigger;

import config.BuildConfig;
import app.scene.SceneManager;
import tbs.scene.widget.ColorFillSprite;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.UnitData;
import calnenix.city.view.TerrainType;
import calnenix.map.BattleMap;
import calnenix.map.MapProperties;
import calnenix.map.MapStorage;
import calnenix.maps.editor.scene.EditableMapHoldingScene;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.maps.editor.sprite.MapUnitRenderer;
import calnenix.maps.editor.sprite.trigger.MapChangeListener;
import calnenix.maps.editor.sprite.trigger.TriggerUnitControls;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.audio.UiFactory;

/**
 * This scene displays the map and lets the user pick a map coordinate. It is used by various sub dialog scenes in the editor, such as the ones used when adding hex - related constraints.
 * <p/>
 * When the user touches a cell, the selection is confirmed through a confirmation dialog.
 */
public class SelectMapCoordinateScene extends EditableMapHoldingScene {
    private ColorFillSprite background;
    TriggerUnitControls selectionOverlay;
    boolean invalidTarget;
    private final UiFactory locale = UiFactory.getInstance();
    SelectMapCoordinateScene.CoordinateFilter filter = new CoordinateFilter();

    MapChangeListener selectionMarker;
    private BattleMap map;
    private BoardPosition initialCoordinate;

    /**
     * Creates a coordinate selection scene.
     *
     * @param map          The map we are currently editing.
     * @param coordinate   The initial hex coordinate.
     * @param listener     The action to perform when the coordinate is selected.
     */
    public SelectMapCoordinateScene(BattleMap map, BoardPosition coordinate, MapChangeListener listener) {
        this.selectionMarker = listener;
        this.map = map;

        // A null coordinate becomes BoardPosition.INVALID, so setHoverCell never receives null.
        if (coordinate != null) {
            initialCoordinate = coordinate;
        } else {
            initialCoordinate = BoardPosition.INVALID;
        }
    }

    /**
     * The checks run in order, and the first one that fails returns false. Cells with terrain id 0
     * are rejected first. Only a failed visibility check sets invalidTarget, which switches the
     * confirmation to text 1562.
     */
    final boolean isValidTarget(BoardPosition coord) {
        BattleMap map = mapEditorSprite.getMap();

        // A valid target is an existing cell which the unit filter accepts.
        TerrainType terrain = map.getCellAt(coord);
        if (terrain.id == 0) {
            return false;
        }

        UnitData u = filter.unitFilter;
        // Checked only when a unit filter has been set.
        if (u != null && !matchesFilter(u, terrain, coord.under)) {
            return false;
        }

        if (filter.requireVisible) {
            // Only positions present in the unit map count as visible.
            boolean visible = map.getUnitMap(false).containsKey(coord);
            if (!visible) {
                invalidTarget = true;
                return false;
            }
        }

        if (filter.requireTerrainFlag && !terrain.canTransport) {
            return false;
        }
        return true;
    }

    public void initMapView() {
        // BuildConfig.useUnitMapRenderer chooses the map view. Both views start with an empty MapStorage
        // and then take the edited map.
        if (BuildConfig.useUnitMapRenderer) {
            mapEditorSprite = new MapUnitRenderer(new MapStorage());
        } else {
            mapEditorSprite = new MapEditSprite(new MapStorage());
        }

        mapEditorSprite.setMap(map);

        if (filter.showTerritory) {
            mapEditorSprite.createEvent(MapEditSprite.Brush.createTileBrush(-7));
        } else {
            mapEditorSprite.createEvent(MapEditSprite.Brush.createTileBrush(-8));
        }

        // Listen for cell selection, and place the cursor on the initial coordinate.
        mapEditorSprite.setTriggerTool(new MapCoordinateSelectedListener(this));
        mapEditorSprite.setCursorVisible(true);
        // The cursor starts on the initial coordinate, which is BoardPosition.INVALID when none
        // was given.
        mapEditorSprite.setHoverCell(initialCoordinate);

        // Create the overlay controls.
        selectionOverlay = new TriggerUnitControls(this, mapEditorSprite, locale, filter.showTerritory);
        // The ownership check follows the filter, so the filter must be configured before load
        // builds the view.
        selectionOverlay.setCheckEnabled(filter.checkOwnership);
        addPickButton(selectionOverlay);

        // Set up the background.
        background = new ColorFillSprite(0);
        background.width.bind(dynamicWidth);
        background.height.bind(dynamicHeight);

        // Set up the layer order.
        addLayerAt(0, background);
        addLayerAt(1, mapEditorSprite);
        addLayerAt(2, selectionOverlay);

        // Add the pick button, and also the key handler.
        addLayerAt(2, (pickButton));
        addLayerAt(2, (locale.createKeyLayer(this, createDiscardHandler())));
    }

    /**
     * Retrieves the current selection filter.
     *
     * @return The {@link CoordinateFilter} which determines what coordinate constraints we are actively enforcing.
     */
    public CoordinateFilter getFilter() {
        return filter;
    }

    @Override
    public void show() {
        super.show();

        // Synchronise the theme and the player index with the map.
        MapProperties props = mapEditorSprite.getMap();
        mapEditorSprite.updateSize();
        mapEditorSprite.setTheme(props.getTheme());
        // Clamps the player index to the map's player count. For example, index 3 on a two-player
        // map becomes 1.
        mapEditorSprite.setPlayerIndex(Math.min(mapEditorSprite.getPlayerIndex(), props.getMaxPlayers() - 1));
    }

    @Override
    public void layout() {
        if (SceneManager.get().isLandscape()) {
            // Padding is set before super.layout so that this layout pass uses it. Landscape adds
            // topInset on the left and right.
            selectionOverlay.padding.set(0, locale.topInset, 0, locale.topInset);
        } else {
            selectionOverlay.padding.set(0, 0, 0, 0);
        }

        super.layout();
        mapEditorSprite.updateSize();
        // The map is recentred only after an orientation change.
        if (isOrientationChanged()) {
            mapEditorSprite.centerX();
            mapEditorSprite.centerY();
        }
    }

    @Override
    public void load() {
        super.load();

        // The map view is built only after the base scene has loaded.
        initMapView();
    }

    /**
     * Lets the selection listeners open the confirmation dialog.
     */
    static void requestConfirmation(SelectMapCoordinateScene scene, BoardPosition coord, boolean valid) {
        scene.showConfirmation(coord, valid);
    }

    private void showConfirmation(BoardPosition coord, boolean valid) {
        UiFactory l = locale;
        String body;
        // "#" in the text is replaced with the coordinate label. A valid pick, a visibility
        // failure and any other rejection each get their own body text.
        if (valid) {
            body = l.getText(1560).replace("#", coord.toLabelWith(l.getText(1561)));
        } else if (invalidTarget) {
            body = l.getText(1562);
        } else {
            body = l.getText(1563).replace("#", coord.toLabelWith(l.getText(1561)));
        }
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(l.getText(1559), body);
        // The confirm button is told whether the pick was valid and which coordinate was chosen.
        dialog.confirmButton.setInputHandler(new CoordinateConfirmClickListener(this, dialog, valid, coord));
        SceneManager.pushScene(dialog);
    }

    private boolean matchesFilter(UnitData u, TerrainType terrain, boolean flying) {
        // When the flag is set, reachability decides. Otherwise the unit's cost must be at least
        // the cost the terrain sprite requires.
        if (flying) {
            return u.canReach(terrain);
        } else {
            return (u.getCost() >= terrain.statsFor(u).endX);
        }
    }

    /**
     * This class defines the rules which will act
     * upon the cell selection operation, when the user touches an item.
     */
    public class CoordinateFilter {
        /**
         * By default ownership is checked, territory is shown and no unit, visibility or terrain
         * rule applies.
         */
        boolean checkOwnership = true, allowUnoccupied = false;
        public boolean requireVisible = false;
        boolean requireTerrainFlag = false;

        /**
         * <code>true</code> if we should display territory lines.
         */
        boolean showTerritory = true;
        UnitData unitFilter = null;

        public void setUnitFilter(UnitData f) {
            // The ownership check follows the unit's hasRange(). A null unit throws here.
            checkOwnership = f.hasRange();
            this.unitFilter = f;
        }

        public void enableUnoccupied() {
            this.allowUnoccupied = true;
        }

        /**
         * Turns the ownership check off and accepts only terrain whose canTransport is set.
         */
        public void restrictToTerrain() {
            // We don't care about ownership...
            this.checkOwnership = false;

            this.requireTerrainFlag = true;
        }
    }
}
