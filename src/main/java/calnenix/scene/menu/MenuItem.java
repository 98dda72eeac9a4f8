/*
 * Holds the data for one list row: label and value text, a header flag fixed by the constructor
 * used, display scales and an optional icon. activate hands a released pointer event to the item's
 * listener when the item is selectable. Passing both dialog strings installs a DialogOpener as
 * that listener. ListScene.ItemView reads these fields when it lays out and draws the row.
 */
package calnenix.scene.menu;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.widget.Alignment;
import calnenix.scene.game.MarkupBuilder;

public class MenuItem {

    public String label;
    public String value;
    public final boolean isHeader;
    /**
     * Used only to justify header labels.
     */
    public Alignment alignment = Alignment.CENTER;
    public float fontScale = 1.0f;
    /**
     * ItemView applies this as the alpha of non-header labels.
     */
    public float labelScale = 0.6f;
    public DrawableSprite icon;
    public boolean selectable = true;
    public InputHandler listener;
    final String dialogTitle;
    final String dialogMessage;

    public boolean isSelectable() {
        return selectable;
    }

    public static MenuItem create(String s) {
        return new MenuItem(MarkupBuilder.formatBlock(s));
    }

    public MenuItem(String title, String description, String dialogTitle, String dialogMessage) {
        this.label = title;
        this.value = description;
        this.isHeader = false;
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        setDialogOnSelect(dialogTitle != null && dialogMessage != null);
    }

    /**
     * The three-argument form makes a header row with no value.
     */
    public MenuItem(String title, String dialogTitle, String dialogMessage) {
        this.label = title;
        this.value = null;
        this.isHeader = true;
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        setDialogOnSelect(dialogTitle != null && dialogMessage != null);
    }

    public MenuItem(String title) {
        this(title, null, null);
    }

    public MenuItem(String title, String description) {
        this(title, description, null, null);
    }

    public boolean isEmpty() {
        // True only when label and value are both null or empty.
        return (label == null || label.length() == 0) && (value == null || value.length() == 0);
    }

    public void activate(ListScene scene) {
        if (this.isSelectable() && listener != null) {
            listener.onInput(PointerEvent.releasedEvent, scene);
        }
    }

    public void setListener(InputHandler listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        // E.g. "Speed:" with value "5" gives "Speed:=5"; header rows give just the label.
        return value == null ? label : label + "=" + value;
    }

    public void setDialogOnSelect(boolean enable) {
        // Passing false leaves any existing listener in place.
        if (enable) {
            setListener(new DialogOpener(this));
        }
    }
}
