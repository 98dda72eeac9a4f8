/*
 * Number list model for difficulty values. Text and icons come from the base list, except for two
 * special cases that get fixed glyph strings and icons from the shared icon sheet.
 */
package calnenix.audio;

import app.anim.Drawable;
import app.scene.sprite.gui.NumberListModel;

class DifficultyListModel extends NumberListModel {

    final UiFactory uiFactory;

    DifficultyListModel(UiFactory uiFactory, int[] values) {
        super(values);
        this.uiFactory = uiFactory;
    }

    @Override
    public String getText() {
        // getText tests getIndex() against 9 and 10, while getIconAt tests the number stored at
        // the given position, so the two checks read different things.
        final int v = getIndex();
        if (v == 9) {
            return "\u2856";
        }
        if (v == 10) {
            return "\u2857";
        }
        return super.getText();
    }

    @Override
    public Drawable getIcon() {
        // Passes the selected position to getIconAt, so the special icons also apply to the
        // current selection.
        return getIconAt(getSelectedIndex());
    }

    @Override
    public Drawable getIconAt(int aIndex) {
        final int x = getNumbers()[aIndex];
        if (x == 9) {
            return UiFactory.getInstance().iconSheet.getGob(110);
        }

        if (x == 10) {
            return UiFactory.getInstance().iconSheet.getGob(81);
        }
        return super.getIconAt(aIndex);
    }
}
