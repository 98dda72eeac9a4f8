/*
 * Shows a scrollable list of map records, filtered through a MapFilter and sorted by a comparator,
 * as either plain MapRow cells or HeaderRow preview cells. The panel passes itself as the list's
 * filter, and its matches method returns true for records that fail the filter. refreshMaps
 * replaces the model's backing list with the given records, may append registry maps, sorts,
 * restores the previous selection and refreshes. When persistFilter is set, the filter is loaded
 * at construction and saved by setFilter whenever it changes.
 */
package calnenix.maps.editor.sprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.CanvasGraphics;
import app.util.text.StringUtils;
import app.anim.Drawable;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.Validator;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.map.MapFilter;
import calnenix.game.session.GameMode;
import calnenix.scene.player.PlayerListBase;

/**
 * Allow to scroll the list of all the maps built and to select one amongst
 * them. Allow also for a filter search.
 */
public class MapListPanel extends PlayerListBase implements Validator<MapInfo> {
    /**
     * When non-null, this replaces the filter's own order comparator in sortMaps.
     */
    public Comparator<MapInfo> sortComparator;
    /**
     * Picks HeaderRow cells instead of MapRow cells in createCell; unlike the other setters, its
     * setter does not call refreshModel.
     */
    private boolean useHeaders;
    private boolean compactRows;
    private boolean showDividers;
    protected final MapFilter mapFilter = new MapFilter();
    /**
     * Height given to each HeaderRow when it is built; changing it later does not resize existing
     * rows.
     */
    public int rowHeight = 160;
    /**
     * When true, refreshMaps also appends online registry maps matching the filter's player count
     * and size.
     */
    private boolean autoFilter = true;
    private final Scene parentScene;
    /**
     * When true, the filter is loaded at construction and saved by setFilter whenever it changes.
     */
    protected final boolean persistFilter;
    private Drawable officialIcon;
    private Drawable defaultIcon;
    private Drawable featuredIcon;
    public ArrayListSpriteModel<MapInfo> mapList;

    public MapListPanel(final Scene parentScene, boolean persistFilter) {
        this.parentScene = parentScene;
        this.persistFilter = persistFilter;
        this.setAutoScroll(true);
        setCellAlignment(Alignment.START);
        // Resolves to the inherited validator overload, since this panel is not a MapFilter, so
        // matches decides which records are shown.
        setFilter(this);
        officialIcon = gameContext.font.getGlyph('\u285b');
        defaultIcon = gameContext.font.getGlyph('\u285c');
        featuredIcon = gameContext.font.getGlyph('\u2858');
        mapList = new ArrayListSpriteModel<MapInfo>();
        setModel(mapList);
        if (persistFilter) {
            mapFilter.load();
            sortMaps();
            refreshModel();
        }
    }

    /**
     * Sorts the model's backing list in place; a null sortComparator falls back to the filter's
     * order comparator.
     */
    private void sortMaps() {
        Collections.sort(mapList.list,
            sortComparator == null ? mapFilter.getOrderComparator() : sortComparator);
    }

    public void setAutoFilter(boolean autoFilter) {
        this.autoFilter = autoFilter;
    }

    public void setShowDividers(boolean showDividers) {
        this.showDividers = showDividers;
        refreshModel();
    }

    public void setCompactRows(boolean compactRows) {
        this.compactRows = compactRows;
        refreshModel();
    }

    public void setUseHeaders(boolean useHeaders) {
        this.useHeaders = useHeaders;
    }

    public MapFilter getFilter() {
        return mapFilter;
    }

    /**
     * Reuses the given cell when it is already the right row type, otherwise builds a new one, so
     * a change of useHeaders swaps cells as they are recycled.
     */
    @Override
    public Sprite2 createCell(final Sprite2 cell, int idx, Object object) {
        if (useHeaders) {
            return (cell instanceof HeaderRow) ? cell : new HeaderRow(parentScene);
        } else {
            return (cell instanceof MapRow) ? cell : new MapRow();
        }
    }

    /**
     * Acts only when the new filter differs, so an identical filter skips saving, sorting and
     * refreshing.
     */
    public void setFilter(MapFilter mapFilter) {
        if (!this.mapFilter.equals(mapFilter)) {
            this.mapFilter.copyFrom(mapFilter);
            if (persistFilter) this.mapFilter.save();
            sortMaps();
            refreshModel();
        }
    }

    /**
     * Returns true when the map does not pass the current filter.
     */
    @Override
    public boolean matches(MapInfo record) {
        // check the rating filter first
        if ((mapFilter.rating == 1 && !record.hasDistances) ||
            (mapFilter.rating == 2 && record.hasDistances)) {
            // Rating 1 keeps only maps with hasDistances set and rating 2 only maps without it;
            // any other rating skips this test.
            return true;
        }
        // Size is checked only for a valid player number; otherwise any size passes.
        final boolean playerCountSet = MapFilter.isValidPlayerNumber(mapFilter.playerNumber);
        if (playerCountSet && !record.matchesSize(mapFilter.size)) return true;
        if (record.type != mapFilter.type) return true;
        // A map scoring below the minimum author rank is rejected; with minimum 3, for example, a
        // map of score 2 is hidden.
        if (record.score < mapFilter.minimumAuthorRank) return true;
        // Theme -1 means any theme; otherwise the map theme's ordinal must equal the filter's
        // theme index.
        if (mapFilter.theme != -1) {
            if (record.getTheme().ordinal() != mapFilter.theme) return true;
        }
        // check the text filter against the map name
        final String playerName = mapFilter.textFilter;
        // inc stays false, so the map is kept, when no text is set; null and empty text both turn
        // the name filter off.
        boolean inc = false;
        final boolean namefilter = playerName != null && playerName.length() > 0;
        if (namefilter) {
            inc = !StringUtils.containsIgnoreCase(record.name, playerName);
        }
        // not matching on the names, try with author name
        if (namefilter && inc) {
            // A name miss is retried on the author, case-insensitively; a null author leaves the
            // map rejected. Text "ab" keeps a map named "Xy" by "Abe".
            if (record.author != null) {
                inc = !StringUtils.containsIgnoreCase(record.author, playerName);
            }
        }
        return inc;
    }

    /**
     * Copies the filter without the equality check, save or refresh that setFilter does, then
     * reloads the records under it.
     */
    public void setFilterAndRefresh(final MapFilter newFilter,
                                    ArrayList<MapInfo> allRecords,
                                    boolean sort) {
        this.mapFilter.copyFrom(newFilter);
        refreshMaps(allRecords, sort);
    }

    public void refreshMaps(final List<MapInfo> allRecords, boolean sort) {
        // Taken before the list is cleared so the same item can be selected again afterwards.
        final MapInfo selectedMap = mapList.getSelectedItem();
        // Writes straight into the model's backing list; the caller's list itself is not kept.
        final ArrayList<MapInfo> records = mapList.list;
        records.clear();
        records.addAll(allRecords);
        // Registry maps are appended after the given records, whatever matches returns later.
        if (autoFilter) {
            collectMatchingMaps(records, mapFilter.playerNumber, mapFilter.size);
        }
        if (sort) {
            sortMaps();
        }
        mapList.selectItem(selectedMap);
        refreshModel();
    }

    /**
     * Appends each online registry map whose size matches and whose maxPlayers equals the given
     * count exactly; a 4-player filter skips a 6-player map of the same size.
     */
    private void collectMatchingMaps(ArrayList<MapInfo> records,
                                     int selectedNumPlayers,
                                     GameMap.MapSize selectedSizeType) {
        for (MapInfo rec : LevelRegistry.listMaps(GameMode.ONLINE)) {
            if (rec.matchesSize(selectedSizeType)) {
                if (rec.maxPlayers == selectedNumPlayers) {
                    records.add(rec);
                }
            }
        }
    }

    /**
     * Called from HeaderRow.onMapChanged; empty here.
     */
    protected void onThemeChanged(GameMap m) {
    }

    /**
     * Plain list cell: status icon, theme icon, name, info text and rating bar in a horizontal row
     * fixed at 1.2 font heights.
     */
    class MapRow extends StyledSprite {
        private MapInfo map;
        private final DrawableSprite statusIcon;
        private final DrawableSprite themeIcon;
        private final WrappedLabel nameLabel;
        private final WrappedLabel infoLabel;
        private final PlayerInfoLabel ratingBar;

        public MapRow() {
            gameContext.applyEffects(getSelectionOverlay());
            statusIcon = new DrawableSprite(null);
            statusIcon.setCentered(true);
            themeIcon = new DrawableSprite(null);
            themeIcon.needsRedraw = true;
            themeIcon.setSize(32, 32);
            themeIcon.resetLayoutState();
            nameLabel = gameContext.createLabel("");
            infoLabel = gameContext.createLabel("");
            ratingBar = new PlayerInfoLabel();
            ratingBar.setEnabledAlpha(192);
            final LayoutBase layout = new LinearLayout();
            layout.setAnchorY(Alignment.CENTER);
            setLayout(layout);
            policyWidth = SizeSource.FILL;
            policyHeight = SizeSource.FIXED;
            height.setValue(gameContext.font.getHeight() * 1.2f);
            addChild(statusIcon);
            addSpacing(4);
            addChild(themeIcon);
            addSpacing(4);
            addChild(nameLabel);
            addSpacing(gameContext.font.getHeight() * 1.3f);
            addChild(infoLabel);
            addSpacing(gameContext.dialogScale);
            addChild(ratingBar);
            ratingBar.setActionListener(ratingBar);
            setClickHandler(new MapRowClickListener(MapRow.this, MapListPanel.this));
        }

        @Override
        public void onLayoutChanged() {
            setFocusable(true);
            // Rebinds the recycled cell to its current boundItem on each layout pass; boundItem
            // must be a MapInfo.
            this.map = (MapInfo) boundItem;
            // A private map gets the featured icon, otherwise a map with distances gets the
            // official icon, and all others get the default icon.
            statusIcon.setDrawable(map.isPrivate ? featuredIcon :
                map.hasDistances ? officialIcon : defaultIcon);
            themeIcon.setDrawable(map.getTheme().getIcon());
            // A map with revision 0 or below and no distances draws its name at alpha 160, all
            // others at 255; alpha is set only when it differs.
            final int tx = map.revision <= 0 && !map.hasDistances ? 160 : 0xFF;
            if (nameLabel.alpha.get() != tx) nameLabel.alpha.set(tx);
            nameLabel.setText(map.name);
            // Landscape clears the rating bar and info text; portrait fills them from the map,
            // showing the info text only when the map has an author.
            if (SceneManager.get().isLandscape()) {
                ratingBar.setPlayer(null);
                infoLabel.setText("");
            } else {
                ratingBar.setPlayerFromRecord(map);
                infoLabel.setText(map.author != null ? gameContext.getText(703) : "");
            }
        }
    }

    /**
     * Preview-style cell of height rowHeight that draws a separator along its bottom and applies
     * the panel's compact and divider flags on each layout.
     */
    class HeaderRow extends MapPreviewBaseScene {
        private final Sprite2 separator;

        public HeaderRow(Scene parentScene) {
            super(parentScene, GameMode.ONLINE);
            separator = gameContext.createSeparator();
            gameContext.applyEffects(getSelectionOverlay());
            setClickHandler(new HeaderRowClickListener(HeaderRow.this, MapListPanel.this));
            policyWidth = SizeSource.FILL;
            height.setValue(rowHeight);
            resetHeightLayout();
            getLayout().setAnchorX(Alignment.START);
            setMap(GameMap.INVALID);
        }

        @Override
        protected void drawContent(CanvasGraphics g, float x, float y) {
            // The separator is resized to the inner width on every draw and placed on the last
            // inner pixel row.
            super.drawContent(g, x, y);
            separator.width.setValue(getInnerWidth());
            separator.draw(g, x, y + getInnerHeight() - 1);
        }

        @Override
        public void onLayoutChanged() {
            // The panel flags are read at layout time, so a flag change shows once the row is laid
            // out again.
            setCompactMode(compactRows);
            setDividersVisible(showDividers);
            super.onLayoutChanged();
        }

        @Override
        protected void onMapChanged(GameMap map) {
            // After the base class handles the new map, the panel's onThemeChanged hook runs.
            super.onMapChanged(map);
            onThemeChanged(map);
        }

        /**
         * Every row shows the map name; compact rows (the profile's, made taller) add the player
         * count and credits.
         */
        void setCompactMode(boolean compact) {
            setMapNameVisible(true);
            setPlayerCountVisible(compact);
            setCreditsVisible(compact);
        }

        /**
         * Whether the line under the row is drawn.
         */
        void setDividersVisible(boolean visible) {
            separator.visible.set(visible);
        }
    }
}
