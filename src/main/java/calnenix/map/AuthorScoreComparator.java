/*
 * Orders map entries by descending author score, falling back to the fun-factor order from
 * MapFilter when two scores are equal.
 */
package calnenix.map;

import java.util.Comparator;
import calnenix.city.view.MapInfo;

final class AuthorScoreComparator implements Comparator<MapInfo> {
    @Override
    public int compare(MapInfo a, MapInfo b) {
        int value = b.score - a.score;
        return value == 0 ? MapFilter.funFactorOrder.compare(a, b) : value;
    }

    @Override
    public String toString() {
        return "ByAuthorScore";
    }
}
