/*
 * Builds the map-filter toolbar: buttons for player count, size, rating, type, sort order, name
 * text and compact rows, most of them backed by a selector model. The panel owns one MapFilter; at
 * construction it loads saved values into it and copies them into the selectors through
 * syncControls. After that, any selector change runs applyFilter, which copies the selector values
 * back into the filter, refreshes button labels and icons, and notifies every registered filter
 * listener. It also fires the external change handler when player count, size, rating or type
 * changed. The syncing flag stops the two directions from feeding each other.
 */
package calnenix.maps.editor.sprite;

import java.util.ArrayList;
import java.util.List;

import app.input.PointerEvent;
import app.anim.Drawable;
import app.anim.SpriteFrame;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.NumberListModel;
import app.scene.sprite.gui.ObjectListModel;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.city.view.GameMap;
import calnenix.map.MapFilter;

public class MapFilterPanel extends Sprite2 {
    /**
     * Text from the name dialog; applyFilter copies it into filter.textFilter, and a canceled
     * dialog resets it to empty.
     */
    public String nameFilter = "";
    // to listen to any filter change
    private final List<ValueObserver<MapFilter>> filterListeners =
            new ArrayList<ValueObserver<MapFilter>>();
    /**
     * The panel's single filter instance; getFilter returns it and filter listeners receive this
     * same object.
     */
    private final MapFilter filter = new MapFilter();
    final UiFactory game;
    final NumberListModel playerCountSelector;
    private final LabeledButton playerCountButton;
    final ObjectListModel<GameMap.MapSize> sizeSelector;
    private final LabeledButton sizeButton;
    final ObjectListModel<GameMap.MapType> typeSelector;
    private final LabeledButton typeButton;
    final NumberListModel ratingSelector;
    private final LabeledButton ratingButton;
    final LabeledButton sortButton;
    private final NumberListModel themeSelector;
    private NumberListModel minRatingSelector;
    final NumberListModel sortSelector;
    final LabeledButton nameButton;
    final LabeledButton compactToggle;
    /**
     * External handler fired by applyFilter only when player count, size, rating or type changed,
     * not for theme, minimum rank or sort order changes.
     */
    private final InputHandler filterChangedListener;
    private final Sprite2 compactPanel;
    private final LinearLayout headerPanel;
    /**
     * True while syncControls writes filter values into the selectors, so applyFilter returns
     * early and selector observers cannot overwrite the filter mid-sync.
     */
    private boolean syncing = false;

    public MapFilterPanel(Scene parentScene,
                          MapListPanel mapListPanel,
                          InputHandler themeAsGridChangeListener,
                          InputHandler filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
        game = UiFactory.getInstance();
        playerCountSelector = game.createPlayerCountModel();
        playerCountButton = game.createPopupButton(parentScene, -1, new PlayerListDialogListener(MapFilterPanel.this, parentScene));
        // Width taken from a fixed sample label; the size, type and rating buttons copy this width
        // so the row lines up.
        playerCountButton.width.setValue(game.font.stringWidth("\u2002\u2883:8\u2002"));
        playerCountButton.setDebugTag(getText(363));
        // The size model is created with the player-count model passed in.
        sizeSelector = game.createSizeModel(playerCountSelector);
        sizeButton = game.createPopupButton(parentScene, -1, new SizeListDialogListener(MapFilterPanel.this, parentScene));
        sizeButton.width.setValue(playerCountButton.width.getValue());
        sizeButton.setDebugTag(Sprite2.simpleNameOf(GameMap.MapSize.class));
        typeSelector = game.createTypeModel();
        // Unlike the player count and size buttons, type and rating are plain buttons driven by
        // click handlers rather than popup listeners.
        typeButton = game.createButton(parentScene, -1);
        typeButton.width.setValue(playerCountButton.width.getValue());
        typeButton.setDebugTag(getText(456));
        typeButton.setClickHandler(new NextTypeListener(MapFilterPanel.this));

        ratingSelector = game.createRatingModel();
        ratingButton = game.createButton(parentScene, -1);
        ratingButton.width.setValue(playerCountButton.width.getValue());
        ratingButton.setDebugTag(getText(490));
        ratingButton.setClickHandler(new NextRatingListener(MapFilterPanel.this));

        sortButton = game.createIconButton(MapFilter.iconIds[filter.orderComparatorIndex], "", null);
        sortButton.setText(getText(723));
        sortButton.setIconPicture(game.frames.getFrame(MapFilter.iconIds[filter.orderComparatorIndex]));
        sortButton.setClickHandler(new SortDialogListener(MapFilterPanel.this, parentScene));
        themeSelector = game.createThemeModel();

        minRatingSelector = game.createMinRatingModel();
        sortSelector = game.createSortModel();
        // Toggleable so FilterTextCallback can show it selected after a confirmed name filter.
        nameButton = game.createButton(parentScene, 80);
        nameButton.setToggleable(true);
        nameButton.setClickHandler(new NameEditListener(MapFilterPanel.this, mapListPanel));
        compactToggle = game.createButton(parentScene, 121);
        compactToggle.setDebugTag(getText(681));
        compactToggle.setToggleable(true);
        compactToggle.setClickHandler(new CompactRowsToggleListener(MapFilterPanel.this, mapListPanel));

        // The saved filter is loaded and pushed into the selectors before any observer is
        // attached, so this first sync cannot trigger applyFilter.
        filter.load();
        syncControls();

        // One shared observer for all seven selectors: any change makes applyFilter re-read every
        // selector, not just the one that changed.
        final FilterChangeListener valueChangeListener = new FilterChangeListener(MapFilterPanel.this);
        playerCountSelector.addObserver(valueChangeListener);
        sizeSelector.addObserver(valueChangeListener);
        typeSelector.addObserver(valueChangeListener);
        ratingSelector.addObserver(valueChangeListener);
        themeSelector.addObserver(valueChangeListener);
        minRatingSelector.addObserver(valueChangeListener);
        sortSelector.addObserver(valueChangeListener);

        // Holds the type and sort buttons in portrait; layoutControls fills it and getCompactPanel
        // exposes it.
        final LayoutBase sv_middleLayout = new LinearLayout();
        sv_middleLayout.setAnchors(Alignment.START, Alignment.CENTER);
        compactPanel = new Sprite2(sv_middleLayout);
        compactPanel.setPadding(this.getPadding());
        compactPanel.policyWidth = SizeSource.FILL;

        // The header layout becomes this panel's own layout, padded horizontally by gapWidth on
        // both sides.
        headerPanel = new LinearLayout();
        headerPanel.padding.set(game.gapWidth, 0, game.gapWidth, 0);
        final LayoutBase sv_controlsLayout = headerPanel;
        sv_controlsLayout.anchorX = Alignment.START;
        sv_controlsLayout.anchorY = Alignment.CENTER;

        policyWidth = SizeSource.FILL;

        setLayout(sv_controlsLayout);
        layoutControls();
    }

    /**
     * Passes the panel's own filter object to each listener in registration order.
     */
    private void notifyFilterListeners() {
        for (ValueObserver<MapFilter> vc : filterListeners) {
            vc.onValueChanged(filter);
        }
    }

    /**
     * Update the current filter according to the child components.
     */
    final void applyFilter() {
        // Ignores selector notifications caused by syncControls itself.
        if (syncing) return;
        final int newPlayerCount = playerCountSelector.getIndex();
        final GameMap.MapSize newSize = sizeSelector.getValue();
        final GameMap.MapType newType = typeSelector.getValue();
        final int newRating = ratingSelector.findSelectedIndex();
        // Selector index 0 stands for the filter's theme -1, which matches treats as any theme;
        // selector index 3, for example, becomes theme 2.
        final int newTheme = themeSelector.findSelectedIndex() - 1;
        final int newCityLimits = minRatingSelector.getIndex();
        final int newOrder = sortSelector.findSelectedIndex();
        // Compared before setFilter overwrites these fields; theme, minimum rank and sort order
        // changes still reach the filter listeners but not the external handler.
        final boolean filterChanged =
                (!filter.size.equals(newSize)) ||
                filter.playerNumber != newPlayerCount ||
                filter.rating != newRating ||
                (!filter.type.equals(newType));
        filter.setFilter(newPlayerCount, newSize, newRating, newType, newTheme, newCityLimits, newOrder);
        // The name text is copied separately because setFilter takes no text argument.
        filter.textFilter = nameFilter;
        refreshButtons();
        this.notifyFilterListeners();
        if (filterChanged) {
            // The handler gets a freshly made event and sprite, not the real input.
            filterChangedListener.onInput(new PointerEvent(), new Sprite2());
        }
    }

    /**
     * Copies the filter into every selector with syncing set, so observers fired by setValue or
     * selectAt skip applyFilter; refreshButtons then runs once after syncing is cleared.
     */
    private void syncControls() {
        syncing = true;
        playerCountSelector.setValue(filter.playerNumber);
        sizeSelector.setValue(filter.size);
        typeSelector.setValue(filter.type);
        ratingSelector.selectAt(filter.rating);
        // themes start at -1
        themeSelector.selectAt(filter.theme + 1);
        minRatingSelector.setValue(filter.minimumAuthorRank);
        sortSelector.selectAt(filter.orderComparatorIndex);
        syncing = false;
        refreshButtons();
    }

    /**
     * Re-derives button labels, icons and enabled states from the filter, then schedules a
     * relayout because label widths may change.
     */
    private void refreshButtons() {
        updateCountButton(filter);
        updateNameLabel(filter);
        updateTypeIcon(filter);
        updateRatingIcon(filter);
        final boolean customMapType = this.filter.type == GameMap.MapType.MAP;
        // The size choice is disabled for nine- and ten-player counts.
        sizeButton.enabled.set(
                !MapFilter.isNinePlayers(filter.playerNumber)
                        && !MapFilter.isTenPlayers(filter.playerNumber));
        // The rating button is enabled only for the MAP type.
        ratingButton.enabled.set(customMapType);
        this.revalidateLater();
    }

    final String getText(final int id) {
        return game.getText(id);
    }

    /**
     * Rebuilds the button row from scratch, with a spring before and after each button to spread
     * them out.
     */
    public void layoutControls() {
        removeAll();
        addSpring();
        addChild(playerCountButton);
        addSpring();
        addChild(sizeButton);
        addSpring();
        addChild(ratingButton);
        addSpring();
        // In landscape, type and sort sit in this row; in portrait they move into compactPanel,
        // which is cleared and refilled.
        if (SceneManager.get().isLandscape()) {
            addChild(typeButton);
            addSpring();
            addChild(sortButton);
            addSpring();
        } else {
            compactPanel.removeAll();
            compactPanel.addSpring();
            compactPanel.addChild(typeButton).addSpring();
            compactPanel.addChild(sortButton).addSpring();
        }
        addChild(nameButton);
        addSpring();
        addChild(compactToggle);
        addSpring();
    }

    public MapFilter getFilter() {
        return filter;
    }

    public Sprite2 getCompactPanel() {
        return compactPanel;
    }

    /**
     * Sets the size button's text from the size selector's current text.
     */
    private void updateNameLabel(MapFilter f) {
        sizeButton.setText(sizeSelector.getText());
    }

    private void updateRatingIcon(MapFilter f) {
        final SpriteFrame icon;
        // Rating 2 picks frame 59, rating 1 frame 60, and any other value, including 0, frame 58.
        switch (f.rating) {
            case 2:
                icon = game.frames.getFrame(59);
                break;
            case 1:
                icon = game.frames.getFrame(60);
                break;
            default:
                icon = game.frames.getFrame(58);
        }
        ratingButton.setIconPicture(icon);
    }

    private void updateTypeIcon(MapFilter f) {
        typeButton.setIconPicture(typeSelector.getIcon());
    }

    /**
     * Copies another filter's fields, except its text, into this panel's filter and resyncs the
     * selectors; because syncing suppresses applyFilter, neither listeners nor the external
     * handler are notified.
     */
    public void setFilter(MapFilter newFilter) {
        filter.setFilter(newFilter.playerNumber, newFilter.size, newFilter.rating, newFilter.type, newFilter.theme, newFilter.minimumAuthorRank, newFilter.orderComparatorIndex);
        syncControls();
    }

    public void addFilterListener(ValueObserver<MapFilter> listener) {
        filterListeners.add(listener);
    }

    private void updateCountButton(MapFilter f) {
        final int numPlayers = f.playerNumber;
        // The selector's selected index is passed on for the icon shown when the count is not
        // valid.
        updateCountLabel(playerCountSelector.getSelectedIndex(), numPlayers, playerCountButton);
    }

    private void updateCountLabel(int selectedIndex, int numPlayers, LabeledButton b) {
        // A valid count is shown as text, with the icon removed and shrunk to zero size; otherwise
        // the text is cleared and the selector's icon for the selected index is fitted inside 56
        // by 64.
        if (MapFilter.isValidPlayerNumber(numPlayers)) {
            b.setIconSpacing(0);
            b.setText("\u2883:" + numPlayers);
            b.setIconPicture((Drawable) null);
            b.getPictureIcon().resetLayoutState();
            b.getPictureIcon().setSize(0, 0);
            b.revalidateLater();
        } else {
            b.setIconSpacing(0);
            b.setText("");
            b.setIconPicture(playerCountSelector.getIconAt(selectedIndex));
            b.getPictureIcon().fitInside(56, 64);
        }
    }
}
