/*
 * Orders map entries by name ignoring case, ascending, with fun-factor order breaking ties between
 * equal names.
 */
package calnenix.map;

import java.util.Comparator;
import calnenix.city.view.MapInfo;

final class NameComparator implements Comparator<MapInfo> {
    @Override
    public int compare(MapInfo a, MapInfo b) {
        int order = a.name.compareToIgnoreCase(b.name);
        return order == 0 ? MapFilter.funFactorOrder.compare(a, b) : order;
    }

    @Override
    public String toString() {
        return "ByName";
    }
}
