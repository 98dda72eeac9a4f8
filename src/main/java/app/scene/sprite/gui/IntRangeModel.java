/*
 * Holds one integer between min and max and steps it by a fixed amount. Requests outside the range
 * fall back to min, and at either end the value wraps or stays put depending on isWrapping.
 */
package app.scene.sprite.gui;

public class IntRangeModel extends AbstractSpriteModel {

    private int min, max, step, selected;

    @Override
    public int getIndex() {
        return selected;
    }

    public IntRangeModel(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.selected = min;
    }

    @Override
    public void selectIndex(int i) {
        if (min <= i && i <= max) {
            this.selected = i;
        } else {
            this.selected = min;
        }
        notifyListeners();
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
        return selected;
    }

    @Override
    public void next() {
        // With min 0, max 10, step 3 and 9 selected, the target 12 passes max. With wrapping on
        // this yields 0; otherwise nothing changes.
        int targetValue = selected + step;
        if (targetValue > max) {
            if (!isWrapping()) {
                return;
            }
            targetValue = min;
        }
        setValue(targetValue);
    }

    @Override
    public void previous() {
        int targetValue = selected - step;
        if (targetValue < min) {
            if (!isWrapping()) {
                return;
            }
            targetValue = max;
        }
        setValue(targetValue);
    }

    @Override
    public boolean isIndexed() {
        return true;
    }

}
