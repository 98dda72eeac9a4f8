/*
 * Holds a list of MapInfo headers together with a last-modified time. The time is written as a
 * long, then the list size as an int, then each header in the MapInfo layout. readFrom replaces
 * the list with a new one of that size. getMaps and setMaps hand over the list itself, without
 * copying it.
 */
package calnenix.city.view;

import java.util.ArrayList;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

/** Stores a list of map headers and the time of its last modification. */
public class MapList extends ByteSerializer  {
    private ArrayList<MapInfo> maps = new ArrayList<MapInfo>();
    private long lastModified;

    public ArrayList<MapInfo> getMaps() {
        return maps;
    }

    @Override
    public void readFrom(final ByteArrayReader in) {
        lastModified = in.readLong();

        // A count of zero yields an empty list; each entry is read by a fresh MapInfo.
        int ln = in.readInt();
        maps = new ArrayList<MapInfo>(ln);
        for (int i = 0; i < ln; i++) {
            final MapInfo mi = new MapInfo();
            mi.readFrom(in);
            maps.add(mi);
        }
    }

    public void setMaps(final ArrayList<MapInfo> maps) { this.maps = maps; }
    public void setLastModified(final long l) { this.lastModified = l; }
    public long getLastModified() { return lastModified; }

    @Override
    public void writeTo(final ByteArrayWriter out) {
        out.writeLong(lastModified);

        out.writeInt(maps.size());
        for (MapInfo m : maps) {
            m.writeTo(out);
        }
    }
}
