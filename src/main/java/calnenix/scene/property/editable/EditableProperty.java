package calnenix.scene.property.editable;

import calnenix.scene.dialog.DialogScene;
import calnenix.scene.menu.MenuItem;

/**
 * Base class for declaring a list of menu editable properties.
 */
public abstract class EditableProperty<T> extends MenuItem {
    private boolean editable = true;
    /**
     * Flag is set to convey that this property has no value,
     * only the label. Hence, the label is edited, not the value.
     */
    public boolean labelOnly;
    public T content;

    /**
     * value holds the display text and content holds the typed value. Both come from the same
     * argument.
     */
    public EditableProperty(String label, T value) {
        super(label, "", null, null);
        // format runs before subclass fields are initialised, so overrides must not rely on them.
        this.value = format(value);
        content = value;
    }

    protected void showNotEditable() {
        DialogScene.createErrorDialog("This property is not editable");
    }

    protected abstract void applyValue(T value);

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // Reformats only on a real change, so the non-editable prefix is added or dropped once.
        if (this.editable != editable) {
            this.editable = editable;
            value = format(content);
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Null formats as empty text. A non-editable property gets a prefix marking it as such.
     */
    public String format(T value) {
        String text = value == null ? "" : value.toString();
        return !editable ? "\u2844 " + text : text;
    }

    /**
     * Label-only form: no value is shown, and the label is what gets edited.
     */
    public EditableProperty(String label) {
        super(label, null, null);
        labelOnly = true;
    }
}
