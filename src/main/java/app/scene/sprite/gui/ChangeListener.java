/*
 * Callback handed the changed value; ListSprite passes its model after relayout.
 */
package app.scene.sprite.gui;

public interface ChangeListener<T>
{
    void onChanged(T value);
}
