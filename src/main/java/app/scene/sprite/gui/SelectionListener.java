/*
 * Callback told which button sprite changed selection and its new state.
 */
package app.scene.sprite.gui;

public interface SelectionListener
{
    void onSelectionChanged(ButtonSprite checkBox, boolean selected);
}
