/*
 * Saves a GameMap into a persistent storage record keyed by a byte id, and loads it back. A
 * leading boolean picks the format: user maps are written in full, as a MapInfo header followed by
 * the map data, and other maps are written only as their file path. Those are rebuilt through
 * LevelRegistry.loadByPath. loadMap and saveMap go through the storage from AppContext, and
 * readFrom and writeTo must keep the same order.
 */
package calnenix.city.view;

import app.AppContext;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

/** Stores a map in a storage record: user maps in full, other maps by their file. */
public class MapSlot extends ByteSerializer {
    public GameMap map;

    public MapSlot() { }

    private PersistentStorage getStore() {
        return AppContext.get().getInputManager();
    }

    @Override
    public void readFrom(final ByteArrayReader in) {
        boolean readMap = in.readBoolean();
        if (readMap) {
            final MapInfo mi = new MapInfo();
            mi.readFrom(in);
            map = new GameMap(mi);
            map.readFrom(in);
        } else {
            map = LevelRegistry.loadByPath(in.readUTF());
        }
    }

    /**
     * Starts from null, so a missing or empty record returns null. Any exception while reading is
     * printed, and null is returned.
     */
    public GameMap loadMap(final byte mapId) {
        map = null;
        try {
            byte data[] = getStore().loadRecord(mapId);
            if (data != null && data.length > 0) {
                readFrom(new ByteArrayReader(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    public void saveMap(final byte mapId) {
        byte[] data = toByteArray();
        getStore().saveRecord(mapId, data);
    }

    public MapSlot(final GameMap map) {
        this.map = map;
    }

    @Override
    public void writeTo(final ByteArrayWriter out) {
        // map and its info must not be null; the boolean comes first so readFrom can choose the
        // branch.
        out.writeBoolean(map.info.userMap);
        final MapInfo mi = map.info;
        if (mi.userMap) {
            mi.writeTo(out);
            map.writeTo(out);
        } else {
            out.writeUTF(mi.file);
        }
    }
}
