/*
 * Indexed item list with one selected index that observers can watch; addListener forwards to
 * addObserver.
 */
package app.scene.sprite.gui;

public interface ListModel<T>
{
    void release();

    int getSelectedIndex();

    void addObserver(ValueObserver<T> observer);

    default void addListener(ValueObserver<T> observer)
    {
        addObserver(observer);
    }

    T get(int index);

    void setSelectedIndex(int index);

    int size();
}
