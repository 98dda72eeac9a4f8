/*
 * Declares the row and column counts that an implementer reports.
 */
package calnenix.scene.account;

public interface AccountMetrics {

    public abstract int getRowCount();

    public abstract int getColumnCount();
}
