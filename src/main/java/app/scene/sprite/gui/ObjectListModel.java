/*
 * Selects one object from a list, tracking it by reference rather than by position, so the
 * index-based methods throw and callers use setValue and getValue instead. Stepping looks up the
 * selection with indexOf, then wraps or stops at either end.
 */
package app.scene.sprite.gui;

import java.util.ArrayList;

public class ObjectListModel<T> extends AbstractSpriteModel<T> {

    private ArrayList<T> values;
    private T selected;

    public ObjectListModel() {
        values = new ArrayList<T>();
    }

    @Override
    public int getIndex() {
        throw new RuntimeException("use getSelectedValue() or use a model from " + NumberListModel.class);
    }

    public T getValueAt(int index) {
        return values.get(index);
    }

    public void setValues(T[] items) {
        ArrayList<T> newList = new ArrayList<T>(items.length);
        boolean find = false;
        for (T t : items) {
            newList.add(t);
            // This is an identity comparison: an equal but distinct object does not keep the
            // selection, so it is reset to the first item. Because of that get(0), an empty array
            // throws.
            find |= selected == t;
        }
        this.values = newList;
        if (!find) {
            selected = null;
            setValue(values.get(0));
        }
    }

    @Override
    public void selectIndex(int i) {
        throw new RuntimeException("use setSelectedValue() or use a model from " + NumberListModel.class);
    }

    @Override
    public void setValue(T value) {
        // A value not in the list (compared by equals) clears the selection to null rather than
        // being ignored. Listeners are notified either way.
        selected = values.contains(value) ? value : null;
        notifyListeners();
    }

    @Override
    public T getValue() {
        return selected;
    }

    @Override
    public void next() {
        if (values.size() == 0) {
            return;
        }
        int i = selected == null ? -1 : values.indexOf(selected);
        if (!isWrapping() && i == values.size() - 1) {
            return;
        }
        T value = null;
        // With nothing selected, both next and previous pick the first item, even when wrapping is
        // off.
        if (i == -1) {
            value = values.get(0);
        } else if (i == (values.size() - 1)) {
            value = values.get(0);
        } else {
            value = values.get((i + 1) % values.size());
        }
        setValue(value);
    }

    @Override
    public void previous() {
        if (values.size() == 0) {
            return;
        }
        int i = selected == null ? -1 : values.indexOf(selected);
        if (!isWrapping() && i == 0) {
            return;
        }
        T value = null;
        if (i == -1) {
            value = values.get(0);
        } else if (i == 0) {
            value = values.get(values.size() - 1);
        } else {
            value = values.get(i - 1);
        }
        setValue(value);
    }

    public int size() {
        return values.size();
    }

    public ObjectListModel(T[] values) {
        setValues(values);
    }

    @Override
    public boolean isIndexed() {
        return false;
    }
}
