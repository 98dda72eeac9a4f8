/*
 * Loads and saves BattleMap data either to five numbered storage slots, mapped to records 16 to
 * 20, or to files. Both load paths go through one parse step that resets the map, decodes it and
 * reports success as a boolean.
 */
package calnenix.map;

import app.AppContext;
import app.resource.ResourceLoader;
import bytes.codec.ByteArrayReader;
import calnenix.audio.UiFactory;
import calnenix.io.MapFiles;

public class MapStorage {
	/**
	 * Slots outside 0..4 return false without touching the map. The variant is set before parsing,
	 * so it stays set even when parsing fails.
	 */
	public boolean loadSlot(BattleMap into, int slot) {
		if (slot < 0 || slot >= 5) {
			return false;
		}
		byte[] data = AppContext.get().getInputManager().loadRecord(16 + slot);
		into.setVariant(slot);
		return parseInto(into, data);
	}

	/**
	 * Out-of-range slots are ignored silently, with nothing written and no setting recorded.
	 */
	public void saveSlot(BattleMap from, int slot) {
		if (slot < 0 || slot >= 5) {
			return;
		}
		byte[] data = from.toByteArray();
		AppContext.get().getInputManager().saveRecord(16 + slot, data);
		//while we are at it, store last used slot
		UiFactory.getCanvas().loggedPlayer.getSettings().put("LastSavedMapSlot", slot);
	}

	public boolean saveToFile(BattleMap from, String url) {
		byte[] data = from.toByteArray();
		return MapFiles.writeFile(url, data);
	}

	/**
	 * Tries ResourceLoader first; any exception there falls back to reading the file through the
	 * input manager.
	 */
	public boolean loadFromFile(BattleMap into, String url) {
		boolean loaded;
		try {
			byte[] data = ResourceLoader.getBytes(url);
			loaded = parseInto(into, data);
		} catch (Exception e) {
			byte[] data = AppContext.get().getInputManager().loadFile(url);
			loaded = parseInto(into, data);
		}
		return loaded;
	}

	/**
	 * Fewer than four bytes count as no data. On any Throwable the map is reset again, so no
	 * half-read state remains.
	 */
	private boolean parseInto(BattleMap into, byte[] data) {
		if (data == null || data.length < 4) {
			return false;
		}
		try {
			into.reset();
			into.readFrom(new ByteArrayReader(data));
			return true;
		} catch (Throwable e) {
			into.reset();
			e.printStackTrace();
			return false;
		}
	}
}
