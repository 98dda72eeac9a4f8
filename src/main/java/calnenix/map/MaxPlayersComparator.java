/*
 * Orders map entries by ascending max players, compared through SortedLists.compareFloat, then by
 * name ignoring case.
 */
package calnenix.map;

import app.collections.SortedLists;
import java.util.Comparator;
import calnenix.city.view.MapInfo;

final class MaxPlayersComparator implements Comparator<MapInfo> {

    @Override
    public int compare(MapInfo a, MapInfo b) {
        int order = SortedLists.compareFloat(a.maxPlayers, b.maxPlayers);
        return order == 0 ? a.name.compareToIgnoreCase(b.name) : order;
    }
}
