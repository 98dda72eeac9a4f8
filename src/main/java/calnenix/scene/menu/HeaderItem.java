/*
 * A header row; ItemView draws the cursor graphic behind its label.
 */
package calnenix.scene.menu;

public class HeaderItem extends MenuItem {

    public HeaderItem(String text) {
        super(text);
    }
}
