/*
 * Callback told which button sprite was toggled and whether it's enabled.
 */
package app.scene.sprite.gui;

public interface ToggleListener
{
    void onToggle(ButtonSprite checkBox, boolean enabled);
}
