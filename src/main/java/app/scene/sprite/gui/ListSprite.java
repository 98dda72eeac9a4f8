/*
 * Shows the items of a ListModel as a vertical stack of cell sprites, which subclasses build in
 * createCell, and draws only the rows inside the clip. layoutItems measures every item the filter
 * lets through into the parallel rowIndices and rowHeights lists, then sizes the widget.
 * drawContent finds the visible row range, recycles cells outside it into a pool, and binds pooled
 * or new cells to the visible rows. Focus on a cell drives the model's selection through
 * childrenNeedLayout. scrollToIndex moves an enclosing Viewport, deferring to a post-update task
 * while that viewport can't yet be measured.
 */
package app.scene.sprite.gui;

import java.util.ArrayList;

import app.AppContext;
import app.CanvasGraphics;
import app.collections.FloatList;
import app.collections.IntList;
import app.collections.IntMap;
import app.anim.Margin;
import app.anim.NinePatchLayout;
import app.anim.Shape;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.property.Property;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.SelectionOverlay;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

public abstract class ListSprite extends BackgroundWidget
{
    /**
     * Live cells keyed by model index. Each one is a child of this list; the measuring renderer in
     * layoutItems is never stored here.
     */
    private IntMap<Sprite2> cellsByIndex = new IntMap<>(64);
    /**
     * Pool of detached cells. layoutCell takes from its end before it falls back to createCell
     * with null.
     */
    private ArrayList<Sprite2> recycledCells = new ArrayList<>(8);
    private Alignment cellAlignment = Alignment.START;
    private ContentSprite overlay;
    /**
     * Notified with the model each time refreshModel actually re-lays out the rows.
     */
    private ArrayList<ChangeListener<ListModel>> listeners = new ArrayList<>(4);
    /**
     * Items for which matches returns true get no row at all.
     */
    private Validator filter;
    private ListModel model;
    /**
     * rowHeights and rowIndices are parallel: entry i is the i-th shown row, holding its height
     * and the model index it shows. Filtered items leave gaps in the indices, so row position and
     * model index differ once anything is filtered.
     */
    private FloatList rowHeights;
    private IntList rowIndices;
    /**
     * Row range [first, last) drawn by the last drawContent, which layoutItems reads to pick a
     * scroll target. first stays Integer.MAX_VALUE when no row met the clip.
     */
    private int firstVisibleIndex;
    private int lastVisibleIndex;
    /**
     * Inner width at the last successful layout. A change in width alone forces a relayout.
     */
    private float lastLayoutVersion;
    private boolean autoScroll = true;
    /**
     * A single reused task, so repeated deferrals overwrite its index instead of queuing several
     * scrolls.
     */
    private EnsureVisibleTask ensureVisibleTask;
    /**
     * Captured once at construction, so later changes to GuiSettings.defaultMessage don't reach
     * this list.
     */
    private final String helpText = GuiSettings.get().defaultMessage;
    private float bottomPadding;
    /**
     * When true, only the first shown item is measured and its size is reused for every row.
     */
    private boolean reuseFirstRenderer;
    private boolean dirty;
    private boolean applyingLayout;
    private boolean selectFirstIfNone;
    private boolean toggleSelection;

    public ListSprite() {
        dirtyFlags &= ~4;
        layoutWeightX = 1f;
        this.policyWidth = SizeSource.FROM_ITSELF;
        this.policyHeight = SizeSource.FROM_ITSELF;
        layoutWeightY = 0;
        rowHeights = new FloatList(256);
        rowIndices = new IntList(256);
        touchable = false;
    }

    /**
     * Returns the row rect, in this sprite's bounds space, of the first shown row whose model
     * index is at least index (clamped to the last model index). Heights are summed down from the
     * top: rows of 20, 30 and 25 for items 0 to 2 with index 2 give y = top + 50 and height 25. An
     * empty model returns the empty Shape, which callers treat as not measurable.
     */
    private Shape measureUpTo(int index)
    {
        Shape rect = new Shape();

        int last = Math.min(index, model.size() - 1);
        if (last == -1) {
            return rect;
        }

        fillBounds(rect);
        rect.width = width.i();

        for (int i = 0, n = rowIndices.size(); i < n; i++) {
            int rowIndex = rowIndices.get(i);
            rect.height = rowHeights.get(i);
            if (rowIndex >= last) {
                break;
            }
            rect.y += rect.height;
        }

        return rect;
    }

    /**
     * Marks the cell as a row root, which findMarkedAncestor relies on to map focus back to a row.
     * A relayout is scheduled only when the cell's item or model index (kept in tag) changed.
     */
    private void bindCell(Sprite2 cell, int modelIndex, Object item)
    {
        cell.isRoot = true;
        cell.setFocusAllowed(true);

        cell.layoutDirty = cell.boundItem != item || cell.tag != modelIndex;
        if (cell.layoutDirty) {
            cell.boundItem = item;
            cell.tag = modelIndex;
            cell.revalidateLater();
        }
    }

    /**
     * Identity search, so an item present twice maps to its first index, and -1 means the item has
     * left the model. Cost grows with model size.
     */
    private int indexOfItem(Sprite2 cell)
    {
        for (int i = 0, n = model.size(); i < n; i++) {
            if (model.get(i) == cell.boundItem) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Climbs from node, itself included, to the nearest sprite that bindCell marked as a root.
     */
    private Sprite2 findMarkedAncestor(Sprite2 node)
    {
        while (node != null) {
            if (node.isRoot) {
                return node;
            }
            node = node.getParent();
        }
        return null;
    }

    /**
     * Detaches the cell into the pool; callers must also drop it from cellsByIndex. Clearing
     * boundItem makes the next bindCell see a change for any non-null item, so a reused cell is
     * revalidated.
     */
    private void recycleCell(Sprite2 node)
    {
        removeChild(node);
        recycledCells.add(node);

        Scene scene = getScene();
        if (scene != null) {
            scene.insertLayer(node);
        }

        node.updateChildrenReverse();
        node.setFocusable(false);
        node.boundItem = null;
        node.revalidateLater();
    }

    /**
     * Builds or rebinds the sprite for the item at modelIndex. reuse is null, a pooled cell, the
     * live cell for that index, or the previous measuring renderer. Returning a different sprite
     * is allowed, because layoutCell recycles the old one.
     */
    public abstract Sprite2 createCell(Sprite2 reuse, int modelIndex, Object item);

    /**
     * Draws the overlay at the viewport's current view Y, so it stays at the top of the visible
     * area while rows scroll. It is stretched to the parent's width and clipped to its own size. A
     * physical-to-logical factor above 1, say 2, lifts it by 2 units; any other value, NaN
     * included, lifts it by 0.
     */
    private void drawPinnedOverlay(CanvasGraphics g, float originX, float originY)
    {
        Viewport viewport = findParentViewport();
        if (overlay != null && viewport != null) {
            overlay.width.s(getParent().width.i());

            float scale = AppContext.get().getCanvas().getPhysicalToLogicalScaleFactor();
            if (!(scale > 1f)) {
                scale = 0f;
            }

            float scrollY = originY + viewport.getViewY() - scale;

            g.pushClip();
            g.setClip(originX, scrollY, overlay.width.get(), overlay.height.get());
            overlay.draw(g, originX, scrollY);
            g.popClip();
        }
    }

    /**
     * Plain nine-patch sprite that holds the overlay skin.
     */
    private class ContentSprite extends NinePatchSprite
    {
        public ContentSprite(NinePatchLayout skin) {
            super(skin);
        }
    }

    /**
     * Rebuilds the row tables and the widget size, returning true only when it did so. It skips
     * the work when nothing is dirty and the inner width is unchanged. It bails out with dirty
     * still set when there is no model or a non-wrapping width is zero, so a later validateLayout
     * retries.
     */
    private boolean layoutItems()
    {
        if (!dirty && lastLayoutVersion == getInnerWidth()) {
            return false;
        }

        if (model == null || (policyWidth != SizeSource.WRAP && width.i() <= 0)) {
            getLayout().invalidate();
            return false;
        }

        dirty = false;
        lastLayoutVersion = getInnerWidth();

        // Every visible mark is cleared first, so this recycles all live cells; drawContent
        // rebinds the rows it needs.
        resetCells();
        rowHeights.clear();
        rowIndices.clear();
        rowHeights.ensureCapacity(model.size());
        rowIndices.ensureCapacity(model.size());

        float totalHeight = getPadding().getVertical();

        Sprite2 renderer = null;
        int selectedIndex = model.getSelectedIndex();
        enabled.get();

        applyingLayout = true;

        int itemCount = model.size();
        float maxWidth = 0;
        float rendererWidth = 0;
        float rendererHeight = 0;

        // firstTime is 1 whenever the next shown item must be measured. Without reuseFirstRenderer
        // it is reset after every measurement; with it, the first item's size is copied to all
        // rows.
        for (int i = 0, firstTime = 1; i < itemCount; i++) {
            Object item = model.get(i);
            boolean isSelected = selectedIndex == i;
            // items the filter matches are left out of the list
            if (filter != null && filter.matches(item)) {
                continue;
            }

            if (firstTime != 0) {
                firstTime = 0;
                // The measuring renderer is passed back in as reuse. It is added only long enough
                // to lay it out at y 0, then removed, and never enters cellsByIndex.
                renderer = createCell(renderer, i, item);

                bindCell(renderer, i, item);
                addChild(renderer);
                renderer.setLocation(0, 0);

                SelectionOverlay effect = renderer.getSelectionOverlay();
                effect.setSelected(isSelected);
                effect.setFocused(isSelected);

                if (renderer.needsLayout()) {
                    renderer.validateLayout();
                }

                // Rows are stacked from the stored heights, so a renderer that moves its own Y
                // during layout is rejected with an exception.
                float actualY = renderer.isRelativeToParent() ? renderer.yProp.i() : renderer.getScreenY();
                if (actualY != 0f) {
                    throw new RuntimeException("ListSprite renderer must not move its Y position during applyLayout() yBefore:" + 0f + ", yAfterPrepare:" + actualY);
                }

                rendererWidth = renderer.width.i();
                rendererHeight = renderer.height.i();

                if (!reuseFirstRenderer) {
                    firstTime = 1;
                }

                removeChild(renderer);
            }

            rowIndices.add(i);
            rowHeights.add(rendererHeight);
            totalHeight += rendererHeight;
            maxWidth = Math.max(maxWidth, rendererWidth);
        }

        // A WRAP width takes the widest measured cell.
        if (policyWidth == SizeSource.WRAP) {
            width.s(maxWidth);
        }

        // Height becomes the padded row total plus bottomPadding. Ancestors are invalidated so
        // enclosing layouts pick up the new size.
        if (policyHeight == SizeSource.WRAP || policyHeight == SizeSource.FROM_ITSELF) {
            if (height.i() != totalHeight) {
                height.s(totalHeight + bottomPadding);
                invalidateAncestors();
            }
        }

        // Scroll target: 0 when the top row was drawn first, otherwise the last drawn row of a
        // valid range, otherwise none. A shown selection replaces it: with first 3, last 8 and
        // selection 5, the target is 5. On the first layout first is 0, so a selection at 5 also
        // gives 5. A selection no longer shown is cleared to -1.
        int rememberIndex = -1;
        if (firstVisibleIndex == 0) {
            rememberIndex = 0;
        }
        else if (
            firstVisibleIndex < lastVisibleIndex &&
            lastVisibleIndex > 0 &&
            lastVisibleIndex <= rowIndices.size()
        ) {
            rememberIndex = lastVisibleIndex - 1;
        }

        if (!rowIndices.contains(selectedIndex)) {
            model.setSelectedIndex(-1);
        }
        else if (rememberIndex != -1) {
            rememberIndex = selectedIndex;
        }

        // A target of 0 never scrolls.
        if (autoScroll && rememberIndex > 0) {
            ensureVisible(rememberIndex);
        }

        applyingLayout = false;

        return true;
    }

    /**
     * The keys are copied first because cells are removed from the map inside the loop. Every cell
     * without a visible mark goes back to the pool.
     */
    private void releaseUnusedCells()
    {
        int[] keys = new int[cellsByIndex.size()];
        cellsByIndex.copyKeys(keys);
        for (int key : keys) {
            Sprite2 cell = cellsByIndex.get(key);
            if (!cell.visibleMarked) {
                cellsByIndex.remove(key);
                recycleCell(cell);
            }
        }
    }

    /**
     * Returns the row position, not the model index, of the cell holding focus. It returns -1 when
     * there is no scene or no focus, or when the focused sprite lies outside this list's direct
     * child cells.
     */
    private int findFocusedRow()
    {
        Scene scene = getScene();
        if (scene == null) {
            return -1;
        }

        Sprite2 node = scene.getFocusedSprite();
        if (node == null) {
            return -1;
        }

        Sprite2 owner = findMarkedAncestor(node);
        if (owner == null || owner.getParent() != this) {
            return -1;
        }

        int modelIndex = indexOfItem(owner);
        return rowIndices.indexOf(modelIndex);
    }

    private void clearVisibleMarks()
    {
        for (Sprite2 cell : cellsByIndex.getValues()) {
            cell.visibleMarked = false;
        }
    }

    private void resetCells()
    {
        clearVisibleMarks();
        releaseUnusedCells();
    }

    /**
     * Sets only bottomPadding, which layoutItems adds to the height and scrollToIndex adds to the
     * target's y. It takes effect on the next layout.
     */
    public void setPadding(float value)
    {
        bottomPadding = value;
    }

    /**
     * index is a model index, and the scroll is not animated.
     */
    public void ensureVisible(int index)
    {
        scrollToIndex(index, false);
    }

    /**
     * Queues the retry only while the scene is visible or modal; otherwise any pending retry is
     * dropped. The task calls ensureVisible again, which defers once more while the viewport still
     * can't be measured.
     */
    private void scheduleEnsureVisible(int index, Viewport viewport)
    {
        Scene scene = viewport.getScene();

        if (ensureVisibleTask == null) {
            ensureVisibleTask = new EnsureVisibleTask();
        }

        if (scene != null && (scene.isVisible() || scene.isModal())) {
            ensureVisibleTask.index = index;
            SceneManager.addPostUpdateTask(ensureVisibleTask);
        }
        else {
            SceneManager.removePostUpdateTask(ensureVisibleTask);
        }
    }

    public void setSelectFirstIfNone(boolean value)
    {
        this.selectFirstIfNone = value;
    }

    /**
     * Forces a relayout. Listeners and selectFirstIfNone run only when layoutItems really ran, not
     * when it bailed out.
     */
    public void refreshModel()
    {
        dirty = true;

        if (layoutItems()) {
            for (ChangeListener<ListModel> listener : listeners) {
                listener.onChanged(model);
            }

            if (selectFirstIfNone && model.getSelectedIndex() == -1) {
                selectFirst();
            }
        }
    }

    public void setReuseFirstRenderer(boolean value)
    {
        this.reuseFirstRenderer = value;
    }

    /**
     * Counts shown rows, so filtered items are excluded.
     */
    public int getItemCount()
    {
        return rowIndices.size();
    }

    public void setToggleSelection(boolean value)
    {
        this.toggleSelection = value;
    }

    /**
     * Turns focus into selection: when a cell of this list holds focus, its model index is
     * selected and the help text plays. In toggle mode, a reselect sets -1 and then the same index
     * again, so the model sees two changes. Returns true whenever a focused row exists, even if
     * the selection did not change.
     */
    @Override
    public boolean childrenNeedLayout()
    {
        boolean processed = false;

        int modelIndex = -1;
        int focusedRow = findFocusedRow();
        if (focusedRow >= 0 && focusedRow < rowIndices.size()) {
            modelIndex = rowIndices.get(focusedRow);
            if (toggleSelection || model.getSelectedIndex() != modelIndex) {
                if (toggleSelection && model.getSelectedIndex() == modelIndex) {
                    model.setSelectedIndex(-1);
                }
                model.setSelectedIndex(modelIndex);
                showHelpText();
            }
            processed = true;
        }

        return processed;
    }

    public boolean isLayingOut()
    {
        return applyingLayout;
    }

    public void setAutoScroll(boolean value)
    {
        autoScroll = value;
    }

    /**
     * Returns true when there are no rows or no viewport; otherwise returns whether the last
     * item's row rect overlaps the viewport bounds.
     */
    public boolean isFullyVisible()
    {
        Shape rect = measureUpTo(model.size() - 1);
        if (rect.isEmpty()) {
            return true;
        }

        Viewport parent = findParentViewport();
        if (parent == null) {
            return true;
        }

        Shape bounds = new Shape();
        parent.fillBounds(bounds);
        return bounds.overlaps(rect);
    }

    public boolean isToggleSelection()
    {
        return toggleSelection;
    }

    public void showHelpText()
    {
        GuiSettings.get().showMessage(helpText);
    }

    /**
     * Selects the first shown row's model index, which is not 0 when leading items are filtered,
     * or -1 when nothing is shown.
     */
    public void selectFirst()
    {
        if (model == null) {
            return;
        }
        int i;

        if (rowIndices.isEmpty()) {
            i = -1;
        }
        else {
            i = rowIndices.get(0);
        }

        model.setSelectedIndex(i);
    }

    /**
     * validating guards against re-entry. Rows are rebuilt only once the size is explicit, and the
     * layout is marked valid only when layoutItems actually ran.
     */
    @Override
    public void validateLayout()
    {
        if (validating) {
            return;
        }

        if (applyParentPolicy()) {
            getLayout().invalidate();
        }

        if (!LayoutBase.hasExplicitSize(this)) {
            return;
        }

        if (dirty || !getLayout().isValid()) {
            if (layoutItems()) {
                getLayout().validate();
            }
        }
    }

    /**
     * resetCells pools every live cell, then the pool itself is dropped before the superclass
     * disposes.
     */
    @Override
    public void dispose()
    {
        resetCells();
        recycledCells.clear();
        super.dispose();
    }

    /**
     * Deferred ensureVisible. toString shows the target and the model size.
     */
    private class EnsureVisibleTask implements Runnable
    {
        public int index;

        @Override
        public void run()
        {
            ensureVisible(index);
        }

        @Override
        public String toString()
        {
            String size = model != null ? model.size() + "" : "?";
            return "ensureIndexVisible(" + index + "/" + size + "):" + super.toString();
        }
    }

    /**
     * drawContent uses this to place a cell narrower than the inner width: the alignment scales
     * the leftover width into an x offset.
     */
    public void setCellAlignment(Alignment value)
    {
        cellAlignment = value;
    }

    public ListModel getModel()
    {
        return model;
    }

    public void setOverlay(NinePatchLayout skin)
    {
        this.overlay = new ContentSprite(skin);
    }

    /**
     * Only layoutItems reads this, so a new filter shows after the next refreshModel or width
     * change.
     */
    public void setFilter(Validator value)
    {
        filter = value;
    }

    /**
     * Scrolls only when the row isn't already inside the viewport bounds. The rect is shifted into
     * viewport-relative coordinates and moved down by bottomPadding. An empty rect, a zero-size
     * viewport or an invalid viewport layout defers the call instead.
     */
    public void scrollToIndex(int index, boolean animated)
    {
        Viewport viewport = findParentViewport();
        if (viewport == null) {
            return;
        }

        Shape rect = measureUpTo(index);
        if (rect.isEmpty() || !viewport.hasPositiveSize() || !viewport.getLayout().isValid()) {
            scheduleEnsureVisible(index, viewport);
            return;
        }

        Shape bounds = new Shape();
        viewport.fillBounds(bounds);

        if (!bounds.containsRect(rect)) {
            rect.x -= bounds.x;
            rect.y -= bounds.y - bottomPadding;
            viewport.scrollToRect(rect, animated);
        }
    }

    /**
     * The old model gets release(). Setting the same model again does nothing, not even a refresh.
     */
    public void setModel(ListModel value)
    {
        if (model != value) {
            if (model != null) {
                model.release();
            }
            model = value;
            refreshModel();
        }
    }

    /**
     * Replacing the layout always throws; the list works through its own getLayout().
     */
    @Override
    public final void setLayout(LayoutBase value)
    {
        throw new RuntimeException();
    }

    /**
     * Duplicates, judged by equals, are ignored.
     */
    public void addListener(ChangeListener<ListModel> listener)
    {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Draws the background, then only the rows inside the clip. Each frame this also decides which
     * cells stay live.
     */
    @Override
    protected void drawContent(CanvasGraphics g, float originX, float originY)
    {
        Sprite2 skin = getBackground();
        if (skin != null) {
            skin.draw(g, originX, originY);
        }

        if (model == null) {
            return;
        }

        Margin margin = getPadding();
        float baseX = margin.left;
        float baseY = margin.top;
        int selectedIndex = model.getSelectedIndex();

        float clipTop = g.getClipBottom();
        float clipBottom = clipTop + g.getClipHeight();

        float containerWidth = getInnerWidth();
        Sprite2 renderer;
        int focusedRow = findFocusedRow();
        clearVisibleMarks();

        // Starts with no first row and every row as a candidate; the scan trims lastVisibleIndex
        // at the first row whose top is past the clip. With top padding 0, rows of 20 and a clip
        // from 45 to 105, rows 2 to 5 are drawn, so first = 2 and last = 6.
        firstVisibleIndex = Integer.MAX_VALUE;
        lastVisibleIndex = rowIndices.size();

        float cursorX = baseX;
        float cursorY = baseY;
        float rowOffset = baseY;
        float rowHeight = 0;

        // find the range of rows that intersect the clip area
        for (int i = 0; i < lastVisibleIndex; i++) {
            float rowTop = originY + rowOffset;
            rowHeight = rowHeights.get(i);

            // Only the first intersecting row sets first, and cursorY starts at that row's offset,
            // without originY.
            if (clipTop < rowTop + rowHeight && rowTop < clipBottom && firstVisibleIndex == Integer.MAX_VALUE) {
                firstVisibleIndex = i;
                cursorY = rowOffset;
            }

            if (rowTop > clipBottom) {
                lastVisibleIndex = i;
                break;
            }

            rowOffset += rowHeight;
        }

        // Marking first lets releaseUnusedCells keep cells still on screen and pool those that
        // scrolled out. With no intersecting row, first is Integer.MAX_VALUE and every cell is
        // pooled.
        for (int i = firstVisibleIndex; i < lastVisibleIndex; i++) {
            int modelIndex = rowIndices.get(i);
            Sprite2 cell = cellsByIndex.get(modelIndex);
            if (cell != null) {
                cell.visibleMarked = true;
            }
        }

        releaseUnusedCells();

        for (int i = firstVisibleIndex; i < lastVisibleIndex; i++) {
            rowHeight = rowHeights.get(i);
            int modelIndex = rowIndices.get(i);
            boolean selected = selectedIndex == modelIndex;
            boolean focused = focusedRow == i;
            renderer = layoutCell(cursorX, cursorY, modelIndex, selected, focused);

            // Cells narrower than the inner width are shifted by the alignment's share of the
            // leftover width.
            float extra = containerWidth - renderer.width.i();
            renderer.draw(g, originX + cellAlignment.scale(extra), originY);

            cursorY += rowHeight;
        }

        drawPinnedOverlay(g, originX, originY);
    }

    /**
     * Gets a cell for a row in order of preference: the live cell for that index, then a pooled
     * cell, then a new one, always via createCell and bindCell. If createCell swaps out the live
     * cell, the old one is pooled and the map updated. The cell is then attached, marked visible,
     * placed, and given its selection and focus state.
     */
    private Sprite2 layoutCell(float x, float y, int modelIndex, boolean selected, boolean focused)
    {
        Object item = model.get(modelIndex);
        Sprite2 existing = cellsByIndex.get(modelIndex);
        Sprite2 renderer;

        if (existing != null) {
            renderer = createCell(existing, modelIndex, item);

            bindCell(renderer, modelIndex, item);
            if (existing != renderer) {
                recycleCell(existing);
                cellsByIndex.put(modelIndex, renderer);
            }
        }
        else if (recycledCells.size() > 0) {
            renderer = recycledCells.remove(recycledCells.size() - 1);
            renderer = createCell(renderer, modelIndex, item);
            bindCell(renderer, modelIndex, item);
            cellsByIndex.put(modelIndex, renderer);
        }
        else {
            renderer = createCell(null, modelIndex, item);
            bindCell(renderer, modelIndex, item);
            cellsByIndex.put(modelIndex, renderer);
        }

        if (renderer.getParent() != this) {
            addChild(renderer);
        }

        renderer.visibleMarked = true;
        renderer.setLocation(x, y);

        SelectionOverlay effect = renderer.getSelectionOverlay();
        effect.setSelected(selected);
        effect.setFocused(focused);

        if (renderer.needsLayout()) {
            renderer.validateLayout();
        }

        return renderer;
    }

    /**
     * Alpha changes are passed down through setAlphaRecursive, so the cells follow the list's
     * alpha.
     */
    @Override
    public void onPropertyChanged(Property prop)
    {
        super.onPropertyChanged(prop);

        if (prop == alpha) {
            setAlphaRecursive(alpha.get());
        }
    }
}
