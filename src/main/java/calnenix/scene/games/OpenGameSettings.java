/*
 * Holds the open-games filter, a sort order plus rated and team flags, and stores it in storage
 * record 6. writeTo and readFrom use the same order: the sort ordinal as one byte, then rated,
 * then team. load parses the record when it is not empty. If anything throws, load deletes the
 * record and keeps whatever fields were set before the failure.
 */
package calnenix.scene.games;

import app.AppContext;
import app.LegacyEnum;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

public class OpenGameSettings extends ByteSerializer {
    /**
     * Each order carries a code and the listType that SortChangeListener passes to the list. Every
     * ordinal equals its position in ALL, which fromIndex and writeTo rely on.
     */
    public static class SortOrder extends LegacyEnum {

        public static final SortOrder BY_DATE = new SortOrder("", 0, 656, 605);
        public static final SortOrder BY_NAME = new SortOrder("", 1, 649, 606);
        public static final SortOrder BY_PLAYERS = new SortOrder("", 2, 650, 607);
        public static final SortOrder BY_TIME = new SortOrder("", 3, 651, 608);
        public static final SortOrder BY_STATE = new SortOrder("", 4, 652, 609);
        public static final SortOrder DEFAULT = new SortOrder("", 5, 653, 610);

        public static final SortOrder[] ALL = {
                BY_DATE, BY_NAME, BY_PLAYERS,
                BY_TIME, BY_STATE, DEFAULT
        };

        /**
         * An ordinal outside 0 to 5, for example 7 or a negative byte from a damaged record,
         * yields DEFAULT instead of throwing.
         */
        public static SortOrder fromIndex(int ordinal) {
            if (ordinal >= 0 && ordinal < ALL.length) {
                return ALL[ordinal];
            }
            return DEFAULT;
        }

        public final int code;
        public final int listType;

        public SortOrder(String name, int ord, int code, int listType) {
            super(name, ord);
            this.code = code;
            this.listType = listType;
        }
    }

    public SortOrder sort = SortOrder.DEFAULT;
    public boolean rated = false;
    public boolean team = false;

    private static PersistentStorage settingsStore() {
        // The app context's input manager serves as the PersistentStorage.
        return AppContext.get().getInputManager();
    }

    @Override
    public void readFrom(ByteArrayReader dr) {
        sort = SortOrder.fromIndex((int) dr.readByte());
        rated = dr.readBoolean();
        team = dr.readBoolean();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never equals an
        // OpenGameSettings.
        if (o == null || OpenGameSettings.class != o.getClass()) {
            return false;
        }

        OpenGameSettings settings = (OpenGameSettings) o;

        if (rated != settings.rated) return false;
        if (team != settings.team) return false;
        // SettingsMatchCallback relies on this value equality to tell whether a fetched page still
        // matches the list.
        return sort.equals(settings.sort);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal settings have equal hashes.
        int result = sort.hashCode();
        result = 31 * result + (rated ? 1 : 0);
        result = 31 * result + (team ? 1 : 0);
        return result;
    }

    public void load() {
        try {
            ByteArrayReader ser = new ByteArrayReader(settingsStore().loadRecord(6));
            // An empty record leaves every field at its current value, which is the defaults for a
            // new object.
            if (!ser.isEmpty()) {
                readFrom(ser);
            }
        } catch (Exception e) {
            // The stored record is removed after any read or parse failure, so the same bytes are
            // not parsed again.
            settingsStore().deleteRecord(6);
        }
    }

    public void save() {
        // Writes all three fields in writeTo's format.
        settingsStore().saveRecord(6, toByteArray());
    }

    @Override
    public String toString() {
        return "OpenGameSettings{" +
                "sort=" + sort +
                ", rated=" + rated +
                ", team=" + team +
                '}';
    }

    @Override
    public void writeTo(ByteArrayWriter data) {
        data.writeByte((byte) sort.ordinal());
        data.writeBoolean(rated);
        data.writeBoolean(team);
    }
}
