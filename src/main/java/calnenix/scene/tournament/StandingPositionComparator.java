/*
 * Orders tournament summaries by ascending position, so 1 comes before 3.
 */
package calnenix.scene.tournament;

import java.util.Comparator;

final class StandingPositionComparator
        implements Comparator<TournamentSummary> {

    StandingPositionComparator() {
    }

    @Override
    public int compare(TournamentSummary o1, TournamentSummary o2) {
        final int v1 = o1.position;
        final int v2 = o2.position;
        // Comparing rather than subtracting keeps the sign right even for positions far apart.
        return v1 < v2 ? -1 : (v1 == v2 ? 0 : 1);
    }

}
