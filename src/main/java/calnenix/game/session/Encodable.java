/*
 * Contract for objects that expose a column, a row and an integer code.
 */
package calnenix.game.session;

public interface Encodable {

    public int getColumn();

    public int getRow();

    public int getCode();
}
