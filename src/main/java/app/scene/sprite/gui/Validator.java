/*
 * A single predicate that decides whether a value of type T matches.
 */
package app.scene.sprite.gui;

public interface Validator<T> {
    boolean matches(T o);
}
