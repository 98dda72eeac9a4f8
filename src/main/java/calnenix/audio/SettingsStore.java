/*
 * Keeps named int settings in a map and stores the whole map as record 53: an int count, then a
 * UTF key and an int per entry. The constructor loads the record; putSetting rewrites it in full
 * each time.
 */
package calnenix.audio;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

public class SettingsStore extends ByteSerializer {

	private final Map<String, IntSetting> map = new HashMap<>();

	public SettingsStore() {
		load();
	}

	private void load() {
		PersistentStorage inputManager = AppContext.get().getInputManager();
		try {
			// A missing record leaves the map empty; unreadable data deletes the record, keeping
			// any entries read before the failure.
			byte[] data = inputManager.loadRecord(53);
			if (data!=null) {
				ByteArrayReader reader = new ByteArrayReader(data);
				readFrom(reader);
			}
		} catch (Exception e) {
			e.printStackTrace();
			inputManager.deleteRecord(53);
		}
	}

	private void save() {
		PersistentStorage inputManager = AppContext.get().getInputManager();
		byte[] bytes = toByteArray();
		inputManager.saveRecord(53, bytes);
	}

	public IntSetting getSetting(String name) {
		IntSetting setting = map.get(name);
		// A missing name gets a new setting with value 0, added to the map but not saved; it is
		// written only with the next putSetting, as are changes to returned objects.
		if (setting==null) {
			setting = new IntSetting();
			map.put(name, setting);
		}
		return setting;
	}

	public void putSetting(String key, IntSetting setting) {
		map.put(key, setting);
		save();
	}

	@Override
	public void readFrom(ByteArrayReader reader) {
		map.clear();
		int count = reader.readInt();
		for (int i = 0; i < count; i++) {
			String key = reader.readUTF();
			IntSetting setting = new IntSetting();
			setting.readFrom(reader);
			map.put(key, setting);
		}
	}

	@Override
	public void writeTo(ByteArrayWriter writer) {
		writer.writeInt(map.size());
		for (Map.Entry<String, IntSetting> entry : map.entrySet()) {
			writer.writeUTF(entry.getKey());
			entry.getValue().writeTo(writer);
		}
	}
}
