/*
 * Label-only text property. The entered text replaces the label itself, is passed to applyValue,
 * and the list is then redrawn.
 */
package calnenix.scene.property.editable;

import calnenix.scene.menu.ListScene;

public abstract class StringProperty extends TextProperty<String> {
    public StringProperty(String label) {
        super(label);
    }

    @Override
    protected void applyText(ListScene navigator, String newValue) {
        label = newValue;
        applyValue(label);
        navigator.refresh();
    }
}
