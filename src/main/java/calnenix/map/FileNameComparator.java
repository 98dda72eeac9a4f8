/*
 * Orders map entries by descending server id, then by file name in reverse natural order when the
 * ids are equal.
 */
package calnenix.map;

import java.util.Comparator;
import calnenix.city.view.MapInfo;

final class FileNameComparator implements Comparator<MapInfo> {
    @Override
    public int compare(MapInfo a, MapInfo b) {
        int order = b.serverId - a.serverId;
        return order == 0 ? b.file.compareTo(a.file) : order;
    }

    @Override
    public String toString() {
        return "ByName";
    }
}
