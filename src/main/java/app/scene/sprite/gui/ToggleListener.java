package app.scene.sprite.gui;

/**
 * Reports a checkbox's new enabled state.
 */
public interface ToggleListener
{
    void onToggle(CheckBox checkBox, boolean enabled);
}
