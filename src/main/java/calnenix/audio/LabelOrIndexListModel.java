/*
 * Number list model whose text is the fixed label when getIndex() is 0, and otherwise that value
 * as a string, so 3 shows "3".
 */
package calnenix.audio;

import app.collections.IntList;
import app.scene.sprite.gui.NumberListModel;

class LabelOrIndexListModel extends NumberListModel {

    final UiFactory uiFactory;
    final String label;

    LabelOrIndexListModel(UiFactory uiFactory, IntList range, String label) {
        super(range);
        this.uiFactory = uiFactory;
        this.label = label;
    }

    @Override
    public String getText() {
        final int value = getIndex();
        return value == 0 ? label : "" + value;
    }
}
