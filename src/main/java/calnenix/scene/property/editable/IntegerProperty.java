/*
 * Integer property edited through a text editor. The entered string is parsed with
 * Integer.valueOf; on success the result is stored, re-rendered and passed to applyValue.
 */
package calnenix.scene.property.editable;

import calnenix.scene.dialog.DialogScene;
import calnenix.scene.menu.ListScene;

public abstract class IntegerProperty extends TextProperty<Integer> {
    public IntegerProperty(String label, Integer intialValue) {
        super(label, intialValue);
    }

    @Override
    protected void applyText(ListScene navigator, String newValue) {
        try {
            // Text such as "12a" or a number beyond the int range throws here, leaving content
            // unchanged and showing the error dialog instead.
            content = Integer.valueOf(newValue);
            value = format(content);
            applyValue(content);
        } catch (Exception e) {
            DialogScene.createErrorDialog("Incorrect format: '" + newValue + "' is not a number");
        }
        navigator.refresh();
    }
}
