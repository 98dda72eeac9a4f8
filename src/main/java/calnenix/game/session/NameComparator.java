/*
 * Orders players by name alphabetically, ignoring case.
 */
package calnenix.game.session;

import java.util.Comparator;

// Comparator for sorting by name
final class NameComparator
        implements Comparator<Player>
{
    NameComparator() {
    }

    @Override
    public int compare(Player a, Player b) {
        // A null name on either side throws NullPointerException.
        return a.name.compareToIgnoreCase(b.name);
    }
}
