/*
 * Orders map entries by descending fun factor from MapFilter, then fewer ratings first, then
 * higher revision first, with the file-name order as the final tie-break.
 */
package calnenix.map;

import java.util.Comparator;
import calnenix.city.view.MapInfo;

final class FunFactorComparator implements Comparator<MapInfo> {
    @Override
    public int compare(MapInfo a, MapInfo b) {
        int result = MapFilter.funFactor(b) - MapFilter.funFactor(a);
        if (result == 0) {
            // Same fun factor: fewer ratings first
            result = a.ratingCount - b.ratingCount;
        }
        if (result == 0) {
            result = b.revision - a.revision;
        }
        return result == 0 ? MapFilter.fileNameOrder.compare(a, b) : result;
    }

    @Override
    public String toString() {
        return "ByFunFactor";
    }
}
