/*
 * Treats a stored record as a packed list of 4-byte big-endian ints and offers a membership test
 * and an append without duplicates, using DataBuffer's shared static cursors.
 */
package calnenix.audio;

import app.AppContext;
import app.platform.PersistentStorage;

public class IntListUtil {

	public static boolean containsValue(int value, byte recordId) {
		final PersistentStorage inputManager = AppContext.get().getInputManager();
		try {
			byte[] old = inputManager.loadRecord(recordId);
			if (old != null) {
				DataBuffer.readOffset = 0;
				DataBuffer.readBuffer= old;
				// A record whose length is not a multiple of 4 makes the last readInt run off the
				// array; that exception is caught below, the record deleted and false returned.
				while (DataBuffer.readOffset < old.length) {
					if (DataBuffer.readInt()== value) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			inputManager.deleteRecord(recordId);
		}
		return false;
	}

	public static void addValue(int value, byte recordId) {
		if (!containsValue(value, recordId)) {
			final PersistentStorage inputManager = AppContext.get().getInputManager();
			byte[] old = inputManager.loadRecord(recordId);
			if (old == null) {
				byte[] data = new byte[4];
				DataBuffer.writeOffset=0;
				DataBuffer.writeBuffer=data;
				DataBuffer.writeInt(value);
				inputManager.saveRecord(recordId, data);
			} else {
				DataBuffer.readOffset = 0;
				DataBuffer.readBuffer=old;
				// Appends by copying: 8 bytes holding two values become 12, with the new value
				// written at offset 8.
				byte[] updated = new byte[old.length + 4];
				System.arraycopy(old, 0, updated, 0, old.length);
				DataBuffer.writeBuffer = updated; DataBuffer.writeOffset = old.length;
				DataBuffer.writeInt(value);
				inputManager.saveRecord(recordId, updated);
			}
		}
	}
}
