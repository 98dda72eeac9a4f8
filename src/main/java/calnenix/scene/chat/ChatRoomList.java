/*
 * Serializes a list of ChatRoom objects as one storage record: an int format key, an int version,
 * an int room count and then each room. Reading clears the list first and stops at a wrong key or
 * version, leaving it empty; lookup and removal scan rooms in order under a lock on the list.
 */
package calnenix.scene.chat;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import java.util.ArrayList;

/**
 * Container for a list of {@link ChatRoom} instances to store in the
 * persistent storage of the device.
 */
public class ChatRoomList extends ByteSerializer {

    /**
     * Lock for every read, write, lookup and removal in this class.
     */
    public final ArrayList<ChatRoom> rooms = new ArrayList<ChatRoom>();

    public ChatRoomList() {
        // empty
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        synchronized (rooms) {
            // Cleared first, so a record with the wrong key or version yields an empty list.
            rooms.clear();

            // check the key to know we're reading the correct data format
            if (r.readInt() != 1128808771) {
                return;
            }
            // Only version 1 is read; any other version leaves the list empty.
            int version = r.readInt();
            if (version != 1) {
                return;
            }

            int size = r.readInt();
            for (int i = 0; i < size; i++) {
                ChatRoom room = new ChatRoom();
                room.readFrom(r);
                rooms.add(room);
            }
        }
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        synchronized (rooms) {
            int size = rooms.size();

            // format key
            w.writeInt(1128808771);
            // format version
            w.writeInt(1);
            w.writeInt(size);

            for (int i = 0; i < size; i++) {
                rooms.get(i).writeTo(w);
            }
        }
    }

    /**
     * Linear scan that returns the first room with the game id, or null when none matches.
     */
    public ChatRoom findRoom(int gameId) {
        synchronized (rooms) {
            for (int i = 0; i < rooms.size(); i++) {
                ChatRoom r = rooms.get(i);
                if (r.gameId == gameId) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first matching room and returns true, or false when no room has that game
     * id.
     */
    public boolean removeRoom(int gameId) {
        synchronized (rooms) {
            for (int i = 0; i < rooms.size(); i++) {
                ChatRoom cr = rooms.get(i);
                if (gameId == cr.gameId) {
                    rooms.remove(i);
                    return true;
                }
            }
        }
        return false;
    }
}
