/*
 * Orders tournament summaries by date, newest first.
 */
package calnenix.scene.tournament;

import java.util.Comparator;

final class StandingDateComparator
        implements Comparator<TournamentSummary> {

    StandingDateComparator() {
    }

    @Override
    public int compare(TournamentSummary o1, TournamentSummary o2) {
        final long v1 = o1.date;
        final long v2 = o2.date;
        // Negating the ascending result reverses the order; it is only -1, 0 or 1, so the negation
        // cannot overflow.
        return -(v1 < v2 ? -1 : (v1 == v2 ? 0 : 1));
    }

}
