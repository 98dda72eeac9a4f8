/*
 * Selects one number from a fixed int array, storing the selected number rather than its position.
 * The position is found by linear search whenever an icon or a step needs it. Stepping follows
 * array order, passes over positions that isSkipped reports, and wraps or stops at the ends. Icons
 * are a parallel array read by position, whereas labels are looked up with the selected number
 * itself.
 */
package app.scene.sprite.gui;

import app.anim.Drawable;
import bytes.codec.StringTable;
import app.collections.IntList;
import app.collections.PrimitiveArrays;

public class NumberListModel extends AbstractSpriteModel {

    private int[] numbers;
    private int selected;
    private StringTable labels;
    private StringBuilder buffer = new StringBuilder(16);
    private Drawable[] icons;

    public NumberListModel(IntList list) {
        this(list.toArray());
    }

    @Override
    public String getText() {
        if (labels != null) {
            return labels.get(selected);
        }
        return super.getText();
    }

    public int[] getNumbers() {
        return numbers;
    }

    public int getSelectedIndex() {
        return findSelectedIndex();
    }

    public int findSelectedIndex() {
        return PrimitiveArrays.indexOf(numbers, selected);
    }

    @Override
    public Drawable getIcon() {
        if (icons == null) {
            return null;
        }
        int index = indexOf(selected);
        return index == -1 ? null : icons[index];
    }

    @Override
    public int getIndex() {
        return selected;
    }

    public Drawable getIconAt(int index) {
        if (icons == null) {
            return null;
        }
        return index == -1 ? null : icons[index];
    }

    public void selectAt(int index) {
        selectIndex(numbers[index]);
    }

    public void setLabels(StringTable labels) {
        this.labels = labels;
    }

    public void setIcons(Drawable[] icons) {
        this.icons = icons;
    }

    @Override
    public void selectIndex(int i) {
        // A number missing from the array, or at a skipped position, is not stored. Instead the
        // model advances with next() from the current selection.
        int index = indexOf(i);
        if (index == -1 || isSkipped(index)) {
            next();
        } else {
            this.selected = i;
            notifyListeners();
        }
    }

    public int indexOf(int value) {
        return PrimitiveArrays.indexOf(numbers, value);
    }

    @Override
    public void setValue(Object value) {
        if (!(value instanceof Integer)) {
            throw new RuntimeException("use setSelectedNumber() or use a model from " + ObjectListModel.class);
        }
        selectIndex((Integer) value);
    }

    @Override
    public Object getValue() {
        return new Integer(selected);
    }

    @Override
    public void next() {
        if (numbers.length == 0) {
            return;
        }
        int i = indexOf(selected);
        if (!isWrapping() && i == numbers.length - 1) {
            return;
        }
        // When the selection is not in the array, indexOf gives -1, so the first increment lands
        // on position 0.
        do {
            i++;
            i %= numbers.length;
        } while (isSkipped(i));
        selectIndex(numbers[i]);
    }

    public boolean isSkipped(int index) {
        return false;
    }

    @Override
    public void previous() {
        if (numbers.length == 0) {
            return;
        }
        int i = indexOf(selected);
        if (!isWrapping() && i == 0) {
            return;
        }
        // Setting 1 makes the first decrement land on position 0 when the current number is
        // absent. Without it, -1 would wrap to the second-to-last position.
        if (i == -1) {
            i = 1;
        }
        do {
            i--;
            i = (i + numbers.length) % numbers.length;
        } while (isSkipped(i));
        selectIndex(numbers[i]);
    }

    public int size() {
        return numbers.length;
    }

    @Override
    public boolean isIndexed() {
        return true;
    }

    public NumberListModel(int[] numbers) {
        this.numbers = numbers;
        // Selection starts at the first number, so the array must hold at least one element.
        selectIndex(numbers[0]);
    }

}
