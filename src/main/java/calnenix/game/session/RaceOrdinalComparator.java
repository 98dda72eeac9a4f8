package calnenix.game.session;

import java.util.Comparator;

/**
 * Used for sorting {@link Race} objects.
 *
 */
final class RaceOrdinalComparator implements Comparator<Race> {

    /**
     * Compares the ordinals of the {@link Race} objects.
     *
     * @param p1 The first race to compare.
     * @param p2 The second race to compare.
     * @return -1 if p1 comes before p2, 1 if p2 comes before p1, 0 otherwise.
     */
    public int compare(Race p1, Race p2) {
        int n1 = p1.ordinal();
        int n2 = p2.ordinal();
        // An explicit three-way comparison by declaration order. Invalid sorts first.
        return n1 < n2 ? -1 : (n1 == n2 ? 0 : 1);
    }
}
