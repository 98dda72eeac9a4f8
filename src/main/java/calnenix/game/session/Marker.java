/*
 * Declares no members, so implementing it adds no behaviour.
 */
package calnenix.game.session;

public interface Marker {
}
