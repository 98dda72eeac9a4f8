/*
 * Orders map entries by descending revision number, with fun-factor order breaking ties.
 */
package calnenix.map;

import java.util.Comparator;
import calnenix.city.view.MapInfo;

final class TimesPlayedComparator implements Comparator<MapInfo> {
    @Override
    public int compare(MapInfo a, MapInfo b) {
        int value = b.revision - a.revision;
        return value == 0 ? MapFilter.funFactorOrder.compare(a, b) : value;
    }

    @Override
    public String toString() {
        return "ByTimesPlayed";
    }
}
