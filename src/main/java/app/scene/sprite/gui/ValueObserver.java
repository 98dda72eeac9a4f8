/*
 * Callback given a new value; ListModel observers and RefreshHandler use it.
 */
package app.scene.sprite.gui;

public interface ValueObserver<T>
{
    void onValueChanged(T value);
}
