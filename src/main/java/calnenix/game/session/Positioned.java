/*
 * Exposes a board position through the single position() accessor.
 */
package calnenix.game.session;

public interface Positioned {
    BoardPosition position();
}
