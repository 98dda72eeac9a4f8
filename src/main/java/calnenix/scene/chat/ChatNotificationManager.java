/*
 * Persists, per game, whether unseen global or team chat messages exist, so these badge flags are
 * kept in device storage. ChatNotification is one game's entry; ChatNotificationStore holds the
 * entries in COMPARATOR order and reads or writes them all as storage record 7. The manager loads
 * the store lazily on the first applyFlagsTo, storeFlags or removeGame call, marks edits with a
 * dirty flag and writes them only in saveIfDirty. Entries with neither flag set are never kept.
 */
package calnenix.scene.chat;

import app.AppContext;
import app.collections.SortedLists;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import calnenix.game.session.Game;

public class ChatNotificationManager {

    /**
     * One Calendar shared by every ChatNotification, used only to format the time in toString.
     */
    private static final Calendar calendar = Calendar.getInstance();

    public static final Comparator<ChatNotification> COMPARATOR = new NotificationGameIdComparator();

    /**
     * Identity is the game id alone: equals and hashCode ignore the flags and time, so indexOf on
     * a list finds a game's entry from a fresh instance with only gameId set.
     */
    public static class ChatNotification extends ByteSerializer implements Comparable<ChatNotification> {

        public int gameId;
        public boolean global;
        public boolean team;
        public long time;

        /**
         * Used when reading from storage; readFrom then overwrites every field, including this
         * time.
         */
        public ChatNotification() {
            time = System.currentTimeMillis();
        }

        public ChatNotification(int gameId) {
            this.gameId = gameId;
            this.time = System.currentTimeMillis();
        }

        /**
         * Field order must match writeTo exactly: int gameId, boolean global, boolean team, long
         * time.
         */
        @Override
        public void readFrom(ByteArrayReader r) {
            gameId = r.readInt();
            global = r.readBoolean();
            team = r.readBoolean();
            time = r.readLong();
        }

        @Override
        public void writeTo(ByteArrayWriter w) {
            w.writeInt(gameId);
            w.writeBoolean(global);
            w.writeBoolean(team);
            w.writeLong(time);
        }

        @Override
        public int compareTo(ChatNotification other) {
            return COMPARATOR.compare(this, other);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || ChatNotification.class != o.getClass()) {
                return false;
            }
            ChatNotification that = (ChatNotification) o;
            return gameId == that.gameId;
        }

        @Override
        public int hashCode() {
            return gameId;
        }

        /**
         * True when either flag is set; only such entries are kept in the store.
         */
        public boolean isBroadcast() {
            return global || team;
        }

        @Override
        public String toString() {
            // Mutates the shared calendar before formatting the stored time.
            calendar.setTimeInMillis(time);
            return "ChatNotification{" + "gameId=" + gameId + ", global=" + global + ", team=" + team + ", date=" + calendar.getTime() + '}';
        }
    }

    /**
     * The serialized form is a long format key, a short count and then each entry; the in-memory
     * list stays ordered by COMPARATOR.
     */
    public static class ChatNotificationStore extends ByteSerializer {

        public final ArrayList<ChatNotification> items = new ArrayList<ChatNotification>();

        /**
         * Empties the list and removes record 7; exceptions are printed and swallowed.
         */
        private void delete() {
            logOperation("Deleting", null);

            try {
                items.clear();
                getStorage().deleteRecord(7);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * The list is cleared before reading, so a missing record leaves it empty; if reading
         * throws, the record is deleted so the next load starts empty.
         */
        private void load() {
            logOperation("Loading", null);

            try {
                items.clear();
                byte[] data = getStorage().loadRecord(7);

                if (data != null) {
                    read(data);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                delete();
            }
        }

        private void save() {
            logOperation("Saving", items);

            try {
                // An empty list removes the record instead of writing a header with a zero count.
                if (items.size() > 0) {
                    getStorage().saveRecord(7, toByteArray());
                } else {
                    delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private PersistentStorage getStorage() {
            return AppContext.get().getInputManager();
        }

        @Override
        public void readFrom(ByteArrayReader r) {
            // Data shorter than the 8-byte key is ignored, leaving the list as cleared by load.
            if (r.data.length < 8) {
                return;
            }

            // check the key to know we're reading the correct data format
            long key = r.readLong();
            // A different key means another format, so nothing is read.
            if (key != Long.MIN_VALUE) {
                return;
            }

            short size = r.readShort();
            for (int i = 0; i < size; i++) {
                ChatNotification cnl = new ChatNotification();
                cnl.readFrom(r);
                // Entries with a game id of zero or less are skipped, and addIfActive also drops
                // entries with neither flag set.
                if (cnl.gameId > 0) {
                    addIfActive(cnl);
                }
            }
        }

        /**
         * Non-broadcast entries are silently dropped; broadcast ones go in at their COMPARATOR
         * position.
         */
        private void addIfActive(ChatNotification notification) {
            if (notification.isBroadcast()) {
                SortedLists.insertSorted(items, notification, COMPARATOR, false);
            }
        }

        @Override
        public void writeTo(ByteArrayWriter w) {
            // format key checked when reading
            long key = Long.MIN_VALUE;
            // This key is the value readFrom requires before it reads any entries.
            w.writeLong(key);

            short size = (short) items.size();
            w.writeShort(size);
            for (int i = 0; i < size; i++) {
                items.get(i).writeTo(w);
            }
        }

        @Override
        public String toString() {
            return "{" + "ChatNotificationList size:" + items.size() + '}';
        }
    }

    /**
     * False until the store has been read, and reset to false by reset() so the next access reads
     * storage again.
     */
    private boolean loaded;
    /**
     * Set when the in-memory entries differ from what was last written; cleared by saveIfDirty and
     * reset.
     */
    private boolean dirty;
    private ChatNotificationStore store = new ChatNotificationStore();

    public ChatNotificationManager() {
        // empty
    }

    /**
     * Every public accessor calls this first, so storage is read at most once between resets.
     */
    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        store.load();
        loaded = true;
    }

    /**
     * When the game has no stored entry, the fresh instance is returned with both flags false.
     */
    private ChatNotification findStored(Game game) {
        ChatNotification cn = new ChatNotification(game.id);
        int index = store.items.indexOf(cn);
        if (index != -1) {
            cn = store.items.get(index);
        }
        return cn;
    }

    /**
     * Deletes record 7 and the in-memory entries; pending unsaved changes are discarded with them.
     */
    public void reset() {
        store.delete();
        loaded = false;
        dirty = false;
    }

    public void saveIfDirty() {
        if (!dirty) {
            return;
        }

        // Cleared before writing; store.save catches its own exceptions, so this call does not
        // throw.
        dirty = false;
        store.save();
    }

    /**
     * A game with no stored entry gets both newMessageGlobal and newMessageTeam set to false.
     */
    public void applyFlagsTo(Game g) {
        ensureLoaded();

        ChatNotification cn = findStored(g);
        g.newMessageGlobal = cn.global;
        g.newMessageTeam = cn.team;
    }

    public void storeFlags(Game g) {
        ensureLoaded();

        ChatNotification cn = new ChatNotification(g.id);
        cn.global = g.newMessageGlobal;
        cn.team = g.newMessageTeam;

        // Clearing both flags removes the game's entry, for example after its messages have been
        // seen.
        if (!cn.isBroadcast()) {
            removeGame(g.id);
            return;
        }

        int index = store.items.indexOf(cn);
        if (index != -1) {
            ChatNotification currentCn = store.items.get(index);

            // If the stored flags already match, dirty is left untouched, so repeated calls with
            // the same flags cause no save.
            boolean areEqual = currentCn.global == cn.global && currentCn.team == cn.team;
            if (areEqual) {
                // nothing changed
                return;
            }

            // the stored values are outdated
            currentCn.global = cn.global;
            currentCn.team = cn.team;
            // The timestamp is refreshed only when a flag actually changes.
            currentCn.time = cn.time;
        } else {
            // not stored yet
            store.addIfActive(cn);
        }

        // Reached only after an update or an insert; the insert always succeeds because cn was
        // checked as broadcast above.
        dirty = true;
    }

    public void updateBadge(Game g) {
        storeFlags(g);
    }

    /**
     * A game with no entry leaves dirty unchanged.
     */
    public void removeGame(int gameId) {
        ensureLoaded();

        ChatNotification tempCn = new ChatNotification(gameId);
        int index = store.items.indexOf(tempCn);
        if (index != -1) {
            store.items.remove(index);
            dirty = true;
        }
    }

    private static void logOperation(String operation, ArrayList<ChatNotification> items) {
    }
}
