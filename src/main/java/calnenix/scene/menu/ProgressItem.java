/*
 * A non-header row that also carries star counts for ListScene's rating bar: total slots, how many
 * are filled, and how many of those are drawn as halves.
 */
package calnenix.scene.menu;

public class ProgressItem extends MenuItem {

    public final int filled;
    public final int total;
    public final int partial;

    /**
     * The six-argument form has no half stars; the seven-argument form takes partial before total.
     */
    public ProgressItem(String title, String description, int filled, int total, String dialogTitle, String dialogMessage) {
        super(title, description, dialogTitle, dialogMessage);
        this.filled = filled;
        this.total = total;
        this.partial = 0;
    }

    public ProgressItem(String title, String description, int filled, int partial, int total, String dialogTitle, String dialogMessage) {
        super(title, description, dialogTitle, dialogMessage);
        this.filled = filled;
        this.total = total;
        this.partial = partial;
    }
}
