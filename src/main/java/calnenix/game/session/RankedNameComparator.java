/*
 * Orders teams by size via SortedLists.compareFloat and breaks ties with a case-insensitive
 * comparison of the team entry names.
 */
package calnenix.game.session;

import java.util.Comparator;

import app.collections.SortedLists;

final class RankedNameComparator implements Comparator<Team> {
    RankedNameComparator() {
    }

    @Override
    public int compare(Team t1, Team t2) {
        int nRanks = SortedLists.compareFloat(t1.getSize(), t2.getSize());
        return nRanks == 0 ? t1.teamEntry.name.compareToIgnoreCase(t2.teamEntry.name) : nRanks;
    }
}
