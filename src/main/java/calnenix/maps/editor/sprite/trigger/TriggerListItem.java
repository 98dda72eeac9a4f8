/*
 * Base for panel rows: subclasses supply the name, the value and the three permission flags, while
 * description and preview default to null and edit does nothing.
 */
package calnenix.maps.editor.sprite.trigger;

import tbs.scene.sprite.DrawableSprite;

public abstract class TriggerListItem<T> {
    public abstract String getName();

    public String getDescription() {
        return null;
    }

    public DrawableSprite getPreview() {
        return null;
    }

    public abstract T getValue();

    public abstract boolean isRemovable();

    public abstract boolean isEditable();

    public abstract boolean isMovable();

    public void edit() {

    }
}
