/*
 * List of private messages saved as one record in persistent storage under storageKey; a key of -1
 * disables load and save. The byte layout is a fixed header int, a version int of 4, a message
 * count, and then each message's own readFrom/writeTo data.
 */
package calnenix.scene.chat;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

public class PrivateMessageList
        extends ByteSerializer {
    public final int storageKey;
    public final List<PrivateMessage> messages =
            new ArrayList<PrivateMessage>();
    public boolean loaded;

    public PrivateMessageList(int storageKey) {
        this.storageKey = storageKey;
    }

    private PersistentStorage getStorage() {
        return AppContext.get().getInputManager();
    }

    @Override
    public void readFrom(ByteArrayReader is) {
        messages.clear();

        // A wrong header or version leaves the list empty instead of failing.
        if (is.readInt() != 1347252333) {
            return;
        }
        if (is.readInt() != 4) {
            return;
        }

        int count = is.readInt();
        for (int i = 0; i < count; i++) {
            PrivateMessage m = new PrivateMessage();
            m.readFrom(is);
            messages.add(m);
        }
    }

    public void load() {
        if (storageKey == -1) {
            return;
        }
        try {
            // Set before reading, so loaded stays true even when the record is missing or fails to
            // parse.
            this.loaded = true;
            messages.clear();
            byte[] buffer = getStorage().loadRecord(storageKey);
            if (buffer != null) {
                read(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getStorage().deleteRecord(storageKey);
            messages.clear();
        }
    }

    public void save() {
        if (storageKey == -1) {
            return;
        }
        try {
            byte[] msgs = toByteArray();
            getStorage().saveRecord(storageKey, msgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeTo(ByteArrayWriter os) {
        int n = messages.size();
        os.writeInt(1347252333);
        os.writeInt(4);
        os.writeInt(n);
        for (int i = 0; i < n; i++) {
            PrivateMessage m = messages.get(i);
            m.writeTo(os);
        }
    }
}
