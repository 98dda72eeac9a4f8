/*
 * Yes/No property that flips its Boolean each time it is activated. It then re-renders the display
 * text, passes the new value to the subclass through applyValue and redraws the list.
 */
package calnenix.scene.property.editable;

import calnenix.scene.menu.ListScene;

public abstract class BooleanProperty extends EditableProperty<Boolean> {
    public BooleanProperty(String label, boolean initialValue) {
        super(label, initialValue);
    }

    @Override
    public String format(Boolean value) {
        String text = (value != null && value) ? "Yes" : "No";
        // Non-editable properties get a marker character and a space in front of Yes or No.
        // setEditable re-runs format, so the marker appears or disappears when editability
        // changes.
        return !isEditable() ? "\u2844 " + text : text;
    }

    @Override
    public void activate(ListScene navigator) {
        if (!isEditable()) {
            showNotEditable();
            return;
        }
        // content is unboxed here, so it must be non-null. Only format treats null as "No".
        content = content ? Boolean.FALSE : Boolean.TRUE;
        // value is recomputed before applyValue and refresh, so the redrawn row already shows the
        // flipped state.
        value = format(content);
        applyValue(content);
        navigator.refresh();
    }
}
