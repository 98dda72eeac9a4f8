/*
 * Defines a selection that steps forward and back, shows as text and icon, and is read by index or
 * by value depending on isIndexed. Two default methods forward to getIndex and addListener.
 */
package app.scene.sprite.gui;

import app.anim.Drawable;

public interface SelectionModel<T> {

    String getText();

    Drawable getIcon();

    int getIndex();

    default int getSelectedIndex() {
        return getIndex();
    }

    void addListener(ValueObserver<T> listener);

    default void addObserver(ValueObserver<T> listener) {
        addListener(listener);
    }

    void setWrapping(boolean value);

    void selectIndex(int i);

    void setValue(T value);

    T getValue();

    void next();

    void previous();

    boolean isWrapping();

    boolean isIndexed();

}
