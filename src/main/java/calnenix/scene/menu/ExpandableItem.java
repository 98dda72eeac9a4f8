/*
 * A header row that, when activated, inserts its property rows into the owning scene's list just
 * below itself, or removes them again. Both state labels are built up front, so toggling only
 * swaps the label string, and every change asks the scene to rebuild its model. Reordering and
 * removing properties go through refresh, which rebuilds the inserted rows in their new order.
 */
package calnenix.scene.menu;

import java.util.List;

import app.input.PointerEvent;
import app.scene.sprite.gui.ChangeListener;
import tbs.scene.widget.Alignment;
import calnenix.CalneNixCanvas;
import calnenix.scene.game.MarkupBuilder;

public class ExpandableItem extends MenuItem {

    public boolean expanded;
    public String collapsedLabel;
    public String expandedLabel;
    private ChangeListener<List<MenuItem>> changeListener;
    public List<MenuItem> properties;
    private final ListScene scene;

    /**
     * Passing a single argument to MenuItem makes this a header row, which ItemView justifies by
     * the item's alignment.
     */
    public ExpandableItem(List<MenuItem> properties, ListScene scene) {
        super("");
        setLabels(Alignment.RIGHT, "", "");
        this.properties = properties;
        this.scene = scene;
        // Replaces any listener MenuItem installed, so activate clears the selection before
        // toggling.
        this.listener = new ExpandItemListener(this, scene);
    }

    private String currentLabel() {
        return this.expanded ? this.expandedLabel : this.collapsedLabel;
    }

    private void toggleExpanded() {
        // This item must be in the scene list: if indexOf returned -1, the properties would be
        // inserted at index 0.
        List<MenuItem> items = this.scene.list.list;
        if (this.expanded) {
            this.expanded = false;
            items.removeAll(this.properties);
        } else {
            this.expanded = true;
            items.addAll(items.indexOf(this) + 1, this.properties);
        }

        this.label = currentLabel();
        this.scene.refreshModel();
    }

    public void setExpanded(boolean expanded) {
        if (this.expanded == expanded) return;
        toggleExpanded();
    }

    public void refresh() {
        if (this.changeListener != null) {
            this.changeListener.onChanged(this.properties);
        }
        // Toggling twice rebuilds the rows: when expanded, the old rows are removed and the
        // reordered properties reinserted; when collapsed, the list ends up unchanged.
        toggleExpanded();
        toggleExpanded();
    }

    public void setLabels(Alignment alignment, String title, String icon) {
        this.collapsedLabel = buildLabel(alignment, '\u281E', title, icon);
        this.expandedLabel = buildLabel(alignment, '\u281D', title, icon);
        this.label = currentLabel();
    }

    public void setChangeListener(ChangeListener<List<MenuItem>> changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The item must be in properties and not last; e.g. at index 1 of 3 it is removed and
     * reinserted at index 2.
     */
    public void moveDown(MenuItem item) {
        int pos = properties.indexOf(item);
        properties.remove(item);
        properties.add(pos + 1, item);
        refresh();
    }

    /**
     * The item must not be first, since List.add rejects index -1.
     */
    public void moveUp(MenuItem item) {
        int pos = properties.indexOf(item);
        properties.remove(item);
        properties.add(pos - 1, item);
        refresh();
    }

    public void removeProperty(MenuItem item) {
        properties.remove(item);
        // Once the item is gone from properties, refresh's removeAll no longer matches it, so its
        // visible row is removed here directly.
        if (this.expanded) {
            this.scene.list.list.remove(item);
        }
        refresh();
    }

    @Override
    public void activate(ListScene scene) {
        if (isSelectable() && this.listener != null) {
            this.listener.onInput(PointerEvent.releasedEvent, scene);
            toggleExpanded();
        }
    }

    @Override
    public String toString() {
        return this.label;
    }

    // The marker sits on the aligned side of the title; the optional value goes on the same side
    private static String buildLabel(Alignment alignment, char icon, String title, String value) {
        // E.g. RIGHT with title "Map" gives a Unicode space, the marker, a space and "Map", then a
        // closing space before formatBlock; an empty title leaves only the marker between the two
        // spaces.
        String name = "\u2004" + (alignment == Alignment.RIGHT ?
                icon + (CalneNixCanvas.isEmpty(title) ? "" : " " + title) :
                (CalneNixCanvas.isEmpty(title) ? "" : title + " ") + icon);
        name = MarkupBuilder.formatBlock(name + "\u2004");
        if (value != null && value.length() > 0) {
            name = alignment == Alignment.RIGHT ?
                    name + " " + value :
                    value + " " + name;
        }
        return name;
    }
}
