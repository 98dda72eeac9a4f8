/*
 * Keeps a per-player set of map feedback entries, each pairing a game id with a Polarity, and
 * persists it to a binary file under the player id. setPlayerId switches player and reloads from
 * storage; setFeedback and setFeedbackForGame edit the list in memory and mark it dirty, and
 * saveIfDirty writes it back. The list stays sorted by game id and holds only entries whose
 * feedback is not NONE, because both the loader and the add path filter the rest out. The file
 * holds a fixed long header, a short count, then each entry's int id and ordinal byte.
 */
package calnenix.scene.game;

import java.util.ArrayList;
import java.util.Comparator;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import app.AppContext;
import app.platform.PersistentStorage;
import app.collections.SortedLists;
import calnenix.city.view.GameMap.Polarity;
import calnenix.city.view.MapInfo;

public class MapFeedbackStore {
    /**
     * Owner of the current list and part of the file path; 0 after reset.
     */
    private int playerId;
    /**
     * Set when an edit changes the list; cleared by saveIfDirty and reset, never by load.
     */
    private boolean dirty;
    private MapFeedbackList feedbackList = new MapFeedbackList();

    /**
     * Shared by insertSorted and compareTo, so the list order and the natural order agree.
     */
    public static final Comparator<MapFeedbackEntry> orderComparator = new MapFeedbackComparator();

    /**
     * Inner class: load, save and delete use the outer store's getFile, so they act on the current
     * player's file.
     */
    public class MapFeedbackList extends ByteSerializer {
        public final ArrayList<MapFeedbackEntry> entries = new ArrayList<>();

        @Override
        public String toString() {
            return "{ChatNotificationList size:" + entries.size() + "}";
        }

        @Override
        public void readFrom(ByteArrayReader src) {
            // Data shorter than the 8-byte header is ignored, leaving the entries as they were.
            if (src.data.length < 8)
                return;
            long header = src.readLong();
            // A header mismatch also returns without reading, so through load an unrecognised file
            // ends up as an empty list.
            if (header != 1306944685164811606L)
                return;

            // The count is a signed short, so a negative value reads no entries; each entry is
            // re-filtered and inserted sorted, so NONE or unordered entries on disk are tolerated.
            short count = src.readShort();
            for (int i = 0; i < count; i++) {
                MapFeedbackEntry notification = new MapFeedbackEntry();
                notification.readFrom(src);
                addIfFeedback(notification);
            }
        }

        private void addIfFeedback(MapFeedbackEntry notification) {
            if (notification.hasFeedback()) {
                SortedLists.insertSorted(entries, notification, orderComparator, false);
            }
        }

        @Override
        public void writeTo(ByteArrayWriter dst) {
            dst.writeLong(1306944685164811606L); // header
            // Layout mirrors readFrom: header, short count, then each entry.
            short count = (short) entries.size();
            dst.writeShort(count);
            for (int i = 0; i < count; i++) {
                MapFeedbackEntry notification = entries.get(i);
                notification.writeTo(dst);
            }
        }

        /**
         * Empties the list and overwrites the file with a header and zero count rather than
         * removing it.
         */
        private void delete() {
            clear();
            try {
                logMessage("Deleting", null);
                storage().saveFile(getFile(), toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any read failure, including a malformed file, falls back to delete, so the bad file is
         * replaced by an empty one.
         */
        private void load() {
            logMessage("Loading", null);
            try {
                entries.clear();
                byte[] data = storage().loadFile(getFile());
                // A null result leaves the list cleared.
                if (data != null) {
                    read(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                delete();
            }
        }

        private void save() {
            logMessage("Saving", entries);
            try {
                // An empty list is written through delete, which stores a header-only file.
                if (entries.size() > 0) {
                    storage().saveFile(getFile(), toByteArray());
                } else {
                    delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private PersistentStorage storage() {
            // The app context's input manager serves as the persistent storage.
            return AppContext.get().getInputManager();
        }

        public void clear() {
            logMessage("Clearing", null);
            entries.clear();
        }
    }

    /**
     * Empty body: every logging call in this class has no effect.
     */
    private static void logMessage(String what, ArrayList<MapFeedbackEntry> list) {
    }

    /**
     * Finds the entry from a probe holding only the id, since equals compares gameId alone; dirty
     * is set only when something was removed.
     */
    private void removeFeedback(int gameId) {
        MapFeedbackEntry notification = new MapFeedbackEntry(gameId);
        int index = feedbackList.entries.indexOf(notification);
        if (index != -1) {
            feedbackList.entries.remove(index);
            dirty = true;
        }
    }

    /**
     * Reloads only on a changed id; load does not save pending edits first, so saveIfDirty must
     * run before switching to keep them.
     */
    public void setPlayerId(int playerId) {
        if (this.playerId == playerId) {
            return;
        }
        this.playerId = playerId;
        feedbackList.load();
    }

    public void saveIfDirty() {
        if (!dirty) {
            return;
        }
        dirty = false;
        feedbackList.save();
    }

    public String getFile() {
        // Example: player 42 maps to "42/map_feedback.bin"; after reset the id is 0.
        return playerId + "/map_feedback.bin";
    }

    /**
     * Returns the stored entry for the map's serverId, or a new detached entry with NONE feedback;
     * changing the detached one does not reach the store.
     */
    public MapFeedbackEntry getFeedback(MapInfo mapInfo) {
        MapFeedbackEntry mapFeedbackEntry = new MapFeedbackEntry(mapInfo.serverId);
        int index = feedbackList.entries.indexOf(mapFeedbackEntry);
        if (index != -1) {
            return feedbackList.entries.get(index);
        }
        return mapFeedbackEntry;
    }

    /**
     * Clears memory only and leaves the file alone; with the id at 0, the next setPlayerId with a
     * non-zero id reloads.
     */
    public void reset() {
        feedbackList.clear();
        playerId = 0;
        dirty = false;
    }

    public void setFeedback(MapInfo mapInfo, Polarity feedback) {
        setFeedbackForGame(mapInfo.serverId, feedback);
    }

    /**
     * NONE means remove. Otherwise an existing entry is updated in place, an unchanged value
     * returns without marking dirty, and a new entry is inserted in sorted order; setting game 7
     * to the same polarity twice marks dirty only the first time.
     */
    public void setFeedbackForGame(int gameId, Polarity feedback) {
        MapFeedbackEntry mapFeedbackEntry = new MapFeedbackEntry(gameId);
        mapFeedbackEntry.feedback = feedback;
        if (!mapFeedbackEntry.hasFeedback()) {
            removeFeedback(gameId);
            return;
        }
        int index = feedbackList.entries.indexOf(mapFeedbackEntry);
        if (index != -1) {
            MapFeedbackEntry store = feedbackList.entries.get(index);
            if (store.feedback != mapFeedbackEntry.feedback) {
                store.feedback = mapFeedbackEntry.feedback;
            } else {
                return;
            }
        } else {
            feedbackList.addIfFeedback(mapFeedbackEntry);
        }
        dirty = true;
    }

    /**
     * Identity is the game id alone: equals and hashCode ignore feedback, which lets indexOf find
     * an entry from a probe built with just the id.
     */
    public static class MapFeedbackEntry extends ByteSerializer implements Comparable<MapFeedbackEntry> {
        public int gameId;
        public Polarity feedback = Polarity.NONE;

        public MapFeedbackEntry() {
        }

        @Override
        public void readFrom(ByteArrayReader reader) {
            gameId = reader.readInt();
            // Read order must match writeTo: int id, then one feedback byte.
            feedback = Polarity.fromClampedIndex(reader.readByte());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing classes rejects subclasses, unlike instanceof.
            if (o == null || MapFeedbackEntry.class != o.getClass()) return false;
            MapFeedbackEntry that = (MapFeedbackEntry) o;
            return gameId == that.gameId;
        }

        @Override
        public int hashCode() {
            return gameId;
        }

        public boolean hasFeedback() {
            return (feedback != Polarity.NONE);
        }

        @Override
        public String toString() {
            return "MapFeedback{" +
                    "gameId=" + gameId +
                    ", feedback=" + feedback +
                    '}';
        }

        public MapFeedbackEntry(int gameId) {
            this.gameId = gameId;
        }

        @Override
        public void writeTo(ByteArrayWriter writer) {
            writer.writeInt(gameId);
            // The ordinal is stored, so reordering the Polarity constants changes what saved files
            // mean.
            writer.writeByte((byte) feedback.ordinal());
        }

        @Override
        public int compareTo(MapFeedbackEntry other) {
            return orderComparator.compare(this, other);
        }
    }
}
