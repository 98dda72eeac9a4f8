/*
 * Reads and writes small values as byte records in persistent storage, each under a one-byte key.
 * Booleans use 1 byte, ints and floats 4, and longs 8. Loading checks the record's exact length
 * and falls back to a default (false, the caller's value, or 0 for longs) when the record is
 * missing or the wrong size. The date and the default int use fixed keys, and showOnce uses a
 * stored boolean to show a dialog only once.
 */
package calnenix.game.session;

import app.AppContext;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import com.badlogic.gdx.Gdx;

public class SavedValues {
    /**
     * Stores and loads the time under fixed key 33; a missing record loads as 0.
     */
    public static void saveDate(long time) {
        saveLong(time, (byte) 33);
    }

    public static long loadDate() {
        return loadLong((byte) 33);
    }

    public static void saveBoolean(byte key, boolean value) {
        PersistentStorage persistentStorage = AppContext.get().getInputManager();
        ByteArrayWriter w = new ByteArrayWriter(new byte[1]);
        w.writeBoolean(value);
        persistentStorage.saveRecord(key, w.data);
    }

    /**
     * The value comes before the key here, unlike saveBoolean's key-first order.
     */
    public static void saveInt(int v, byte key) {
        PersistentStorage persistentStorage = AppContext.get().getInputManager();
        ByteArrayWriter w = new ByteArrayWriter(new byte[4]);
        w.writeInt(v);
        persistentStorage.saveRecord(key, w.data);
    }

    /**
     * Same checks as loadInt; used only for the default int under key 44.
     */
    private static int readInt(byte key, int def) {
        PersistentStorage persistentStorage = AppContext.get().getInputManager();
        byte[] raw = persistentStorage.loadRecord(key);
        if (raw == null || raw.length != 4) {
            return def;
        }
        ByteArrayReader r = new ByteArrayReader(raw);
        return r.readInt();
    }

    private static void writeInt(byte key, int v) {
        PersistentStorage persistentStorage = AppContext.get().getInputManager();
        ByteArrayWriter w = new ByteArrayWriter(new byte[4]);
        w.writeInt(v);
        persistentStorage.saveRecord(key, w.data);
    }

    public static long loadLong(byte b) {
        PersistentStorage persistentStorage = AppContext.get().getInputManager();
        byte[] raw = persistentStorage.loadRecord(b);
        long value = 0;
        if ((raw != null) && (raw.length == 8)) {
            ByteArrayReader r = new ByteArrayReader(raw);
            value = r.readLong();
        }
        return value;
    }

    public static boolean loadBoolean(byte key) {
        PersistentStorage persistentStorage = AppContext.get().getInputManager();
        byte[] raw = persistentStorage.loadRecord(key);
        boolean v;
        if ((raw != null) && (raw.length == 1)) {
            ByteArrayReader r = new ByteArrayReader(raw);
            v = r.readBoolean();
        } else {
            v = false;
        }
        return v;
    }

    public static int loadDefaultInt(int def) {
        return readInt((byte) 44, def);
    }

    public static void saveDefaultInt(int i) {
        writeInt((byte) 44, i);
    }

    public static int loadInt(byte key, int def) {
        PersistentStorage persistentStorage = AppContext.get().getInputManager();
        byte[] raw = persistentStorage.loadRecord(key);
        if (raw == null || raw.length != 4) {
            return def;
        }
        ByteArrayReader r = new ByteArrayReader(raw);
        return r.readInt();
    }

    /**
     * The flag is saved before the dialog task is posted to the render thread, so a later call
     * with the same key posts nothing.
     */
    public static void showOnce(byte key, int resId) {
        if (!loadBoolean(key)) {
            saveBoolean(key, true);
            Gdx.app.postRunnable(new ShowDialogTask(resId));
        }
    }

    public static void saveFloat(float l, byte key) {
        saveInt(Float.floatToIntBits(l), key);
    }

    /**
     * Floats are stored as their int bits. The default is passed in bit form too, so a missing
     * record returns def exactly, for example 1.5f.
     */
    public static float loadFloat(byte key, float def) {
        return Float.intBitsToFloat(loadInt(key, Float.floatToIntBits(def)));
    }

    /**
     * Written in 8 bytes, which is the exact length loadLong requires.
     */
    public static void saveLong(long playTime, byte b) {
        PersistentStorage persistentStorage = AppContext.get().getInputManager();
        ByteArrayWriter w = new ByteArrayWriter(new byte[8]);
        w.writeLong(playTime);
        persistentStorage.saveRecord(b, w.data);
    }
}
