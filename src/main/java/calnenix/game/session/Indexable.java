/*
 * Empty generic marker interface that declares no methods of its own.
 */
package calnenix.game.session;

public interface Indexable<T> {
}
