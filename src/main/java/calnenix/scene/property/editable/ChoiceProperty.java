/*
 * Property that steps through a fixed array of choices on each activation. It wraps from the last
 * entry back to the first, then stores, re-renders and applies the new choice.
 */
package calnenix.scene.property.editable;

import java.util.Arrays;

import calnenix.scene.menu.ListScene;

public abstract class ChoiceProperty<T> extends EditableProperty<T> {
    private final T[] choices;

    /**
     * @param choices the list of choices. Assumed to be sorted (ascending)
     */
    public ChoiceProperty(String label, T intialValue, T[] choices) {
        super(label, intialValue);
        this.choices = choices;
    }

    @Override
    public void activate(ListScene navigator) {
        if (!isEditable()) {
            showNotEditable();
            return;
        }
        // binarySearch gives the current position only when choices is sorted ascending and
        // contains content, as the constructor parameter requires.
        int choice = Arrays.binarySearch(choices, content);
        // The modulo wraps the step: with 3 choices and content at index 2, (2 + 1) % 3 selects
        // index 0.
        content = choices[(choice + 1) % choices.length];
        value = format(content);
        applyValue(content);
        navigator.refresh();
    }
}
