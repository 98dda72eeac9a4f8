/*
 * Holds one game's chat messages and moves them to and from device storage. A storage slot,
 * dataSlot, keeps a ChatRoomList that can contain several rooms, so load reads the whole list and
 * copies this room's messages, save rewrites the list with this room replaced, and deleteRoom
 * removes one room from it. The changed flag marks new content for display and needsSave marks
 * pending storage writes. A slot or game id of zero means the room has no storage, and the NONE
 * sentinel is never read or written.
 */
package calnenix.scene.chat;

import app.AppContext;
import app.collections.SortedLists;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import java.util.ArrayList;

/**
 * Keeps the list of {@link ChatRoomMessage} messages for a given game ID, with
 * methods to help with loading and saving the messages to persistent storage in
 * the device.
 */
public class ChatRoom extends ByteSerializer {

    /**
     * Sentinel instance of {@link ChatRoom} that is never loaded from or saved
     * to storage.
     */
    public static final ChatRoom NONE = new ChatRoom();

    /**
     * Only prints a stack trace for NONE; it does not throw, so callers still check for NONE
     * themselves.
     */
    private void checkNotSentinel() {
        if (this == NONE) {
            new Exception().printStackTrace();
        }
    }

    public int gameId;
    /**
     * Number of the storage record holding this room's list; 0 means the room is not backed by
     * storage.
     */
    public transient byte dataSlot;

    public final ArrayList<ChatRoomMessage> messages = new ArrayList<ChatRoomMessage>();

    /**
     * Flag to know whether we have received new messages which are unseen.
     */
    public transient boolean changed;
    /**
     * Flag to know whether any of the existing messages needs to be stored in
     * the persistent storage.
     */
    public transient boolean needsSave;

    public ChatRoom() {
        // empty
    }

    /**
     * insertSorted returns false when a message with an equal id exists, and lastInsertIndex then
     * points at it; the result is always true.
     */
    private boolean upsertMessage(ChatRoomMessage message) {
        if (!SortedLists.insertSorted(messages, message, ChatMessage.idComparator, false)) {
            int index = SortedLists.lastInsertIndex;
            // this is an update or delete action
            if (message.text.equals("/delete")) {
                // A message whose text is exactly "/delete" removes the existing message with the
                // same id instead of replacing it.
                messages.remove(index);
            } else {
                messages.set(index, message);
            }
        }
        return true;
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        // Field order must match writeTo: int gameId, short count, then each message.
        synchronized (messages) {
            gameId = r.readInt();

            short size = r.readShort();
            messages.clear();

            for (int i = 0; i < size; i++) {
                ChatRoomMessage msg = new ChatRoomMessage();
                msg.readFrom(r);

                // messages take the room's game id
                msg.threadId = gameId;
                messages.add(msg);
            }
        }
    }

    public boolean addMessage(ChatRoomMessage msg) {
        // Set even when the message replaces or deletes an existing one.
        changed = true;

        boolean result = upsertMessage(msg);

        // drop the oldest message when full
        if (messages.size() > 400) {
            messages.remove(0);
        }

        return result;
    }

    public void load() {
        PersistentStorage ps = AppContext.get().getInputManager();
        checkNotSentinel();
        logOperation("Loading", gameId, dataSlot, null);
        // NONE, a zero slot or a zero game id skips storage entirely and leaves existing messages
        // in place.
        if (this == NONE || dataSlot == 0 || gameId == 0) {
            return;
        }
        try {
            // changed is set only when messages were actually cleared.
            if (messages.size() > 0) {
                messages.clear();
                changed = true;
            }
            byte[] data = ps.loadRecord(dataSlot);
            if (data != null) {
                ChatRoomList roomlist = new ChatRoomList();
                roomlist.read(data);
                ChatRoom r = roomlist.findRoom(gameId);
                if (r != null) {
                    // Appended as stored, without the sorted insert, so stored order is kept.
                    addAllMessages(r.messages);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed read deletes the whole slot record, including any other rooms stored in it.
            ps.deleteRecord(dataSlot);
        }
    }

    /**
     * Returns the last message id in this list.
     *
     * @return The last message id or 0 if the list is empty.
     */
    public long getLastMessageId() {
        synchronized (messages) {
            // Relies on messages being ordered by idComparator, so the last entry holds the
            // highest id.
            return (!messages.isEmpty()) ? messages.get(messages.size() - 1).id : 0;
        }
    }

    public void addAllMessages(ArrayList<ChatRoomMessage> msgs) {
        // Locks the source list, not this room's messages; changed is set only if at least one
        // message is copied.
        synchronized (msgs) {
            for (ChatRoomMessage msg : msgs) {
                messages.add(msg);
                changed = true;
            }
        }
    }

    /**
     * Clears the alert on each unread message and requests a save when any was cleared.
     */
    public void refreshMessages() {
        for (ChatRoomMessage m : messages) {
            if (m.isUnread()) {
                m.clearAlert();
                needsSave = true;
            }
        }
    }

    public void save() {
        if (!needsSave) {
            return;
        }

        // Cleared before the early returns below, so a skipped save does not stay pending.
        needsSave = false;
        PersistentStorage ps = AppContext.get().getInputManager();
        checkNotSentinel();
        logOperation("Saving", gameId, dataSlot, messages);
        if (this == NONE || dataSlot == 0 || gameId == 0) {
            return;
        }
        try {
            ChatRoomList roomlist = new ChatRoomList();
            byte[] data = ps.loadRecord(dataSlot);
            if (data != null) {
                roomlist.read(data);
                // Any earlier copy of this room is removed first, so the slot never holds two
                // rooms with the same game id.
                roomlist.removeRoom(gameId);
            }
            roomlist.rooms.add(this);
            ps.saveRecord(dataSlot, roomlist.toByteArray());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Restores the pending flag so a later save call retries the write.
            needsSave = true;
            System.err.println("Failed to save chatroom gameId:" + gameId + ", dataSlot:" + dataSlot + ", messages:" + messages.size());
        }
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        synchronized (messages) {
            // Count is written as a short; readFrom reads it back as a short.
            short size = (short) messages.size();
            w.writeInt(gameId);
            w.writeShort(size);

            for (int i = 0; i < size; i++) {
                ChatRoomMessage msg = messages.get(i);
                msg.writeTo(w);

                // messages take the room's game id
                msg.threadId = gameId;
            }
        }
    }

    /**
     * Rebinds the room to another game and slot and empties it; changed tells the display to
     * redraw.
     */
    public void setRoom(int gameId, byte dataSlot) {
        synchronized (messages) {
            messages.clear();
            this.gameId = gameId;
            this.dataSlot = dataSlot;
            this.changed = true;
        }
    }

    public static void deleteRoom(PersistentStorage ps, int gameId, byte dataSlot) {
        logOperation("Deleting", gameId, dataSlot, null);
        // A zero slot or game id has nothing stored, so no storage access happens.
        if (dataSlot == 0 || gameId == 0) {
            return;
        }
        try {
            byte[] data = ps.loadRecord(dataSlot);
            if (data != null) {
                ChatRoomList roomlist = new ChatRoomList();
                roomlist.read(data);
                // The record is rewritten only when a room with that game id was found and
                // removed.
                if (roomlist.removeRoom(gameId)) {
                    ps.saveRecord(dataSlot, roomlist.toByteArray());
                }
            }
        } catch (Exception ex) {
            System.err.println("Failed to delete chatroom gameId:" + gameId + ", dataSlot:" + dataSlot);
            // If reading or rewriting fails, the whole slot record is deleted, dropping every room
            // stored in it.
            ps.deleteRecord(dataSlot);
        }
    }

    private static void logOperation(String operation, int gameId, byte dataSlot, ArrayList<ChatRoomMessage> messages) {
    }

    @Override
    public String toString() {
        return "ChatRoom{" + "gameId=" + gameId + ", messages.size=" + messages.size() + '}';
    }
}
