package calnenix.game.session;

import java.util.Comparator;

// Comparator for sorting by order, then by name
final class PlayerOrderComparator
        implements Comparator<Player>
{
    PlayerOrderComparator() {
    }

    @Override
    public int compare(Player a, Player b) {
        int pa = a.order;
        int pb = b.order;
        // Lower order sorts first and ties fall back to case-insensitive name. Comparing avoids
        // subtraction overflow.
        return pa == pb ? a.name.compareToIgnoreCase(b.name) : (pa < pb ? -1 : 1);
    }
}
