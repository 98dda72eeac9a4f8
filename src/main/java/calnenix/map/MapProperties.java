/*
 * Abstract base for a map's game settings: credits, victory condition, maximum players, per-slot
 * race locks, name, notes and theme. It serializes them in a tagged, versioned binary layout
 * through readFrom and writeTo, and leaves the MapGridView grid methods to subclasses. Equality
 * and hashing look only at race locks within maxPlayers, so locks stored in higher slots do not
 * affect them.
 */
package calnenix.map;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.game.session.VictoryCondition;

public abstract class MapProperties extends ByteSerializer implements MapGridView {
	public static final int[] allowedPlayerCounts = {2, 3, 4, 6, 8};
	public static final int[] creditOptions = {25, 50, 75, 100, 125, 150};

	public int creditsPerBase;
	public int creditsAtStart;
	public VictoryCondition defeatMode;
	public int maxPlayers;
	public RaceLockList raceLocks;
	public String name, notes;
	public MapTheme theme;
	/**
	 * Layout version last read or written; writeTo always resets it to 0x101.
	 */
	private short version = 0x101;

	/**
	 * raceLocks must exist before reset runs, because reset calls raceLocks.reset.
	 */
	public MapProperties() {
		raceLocks = new RaceLockList();
		reset();
	}

	public VictoryCondition getDefeatMode() {
		return defeatMode;
	}

	/**
	 * Combines the locks of the first maxPlayers slots only, so maxPlayers must not exceed the
	 * eight slots.
	 */
	public int getRaceLockMask() {
		return raceLocks.combinedRaceLocks(maxPlayers);
	}

	/**
	 * Only 2 and 4 return true; 6 and 8 return false.
	 */
	public boolean isEvenPlayerCount() {
		return maxPlayers == 2 || maxPlayers == 4;
	}

	public void setDefeatMode(VictoryCondition mode) {
		defeatMode = mode;
	}

	/**
	 * Uses instanceof, so subclasses compare equal when these fields match. name, notes and theme
	 * must be non-null on the receiver.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof MapProperties)) return false;
		MapProperties publicity = (MapProperties) o;
		if (defeatMode != publicity.defeatMode) return false;
		if (creditsAtStart != publicity.creditsAtStart) return false;
		if (creditsPerBase != publicity.creditsPerBase) return false;
		if (maxPlayers != publicity.maxPlayers) return false;
		if (!name.equals(publicity.name)) return false;
		if (!notes.equals(publicity.notes)) return false;
		if (!theme.equals(publicity.theme)) return false;
		if (getRaceLockMask() != publicity.getRaceLockMask()) return false;
		return true;
	}

	public String getName() {
		return name;
	}

	public MapTheme getTheme() {
		return theme;
	}

	/**
	 * Hashes the same fields equals compares, including the race lock mask limited to maxPlayers,
	 * so name, notes, defeatMode and theme must be non-null.
	 */
	@Override
	public int hashCode() {
		int result = maxPlayers;
		result = 31 * result + name.hashCode();
		result = 31 * result + notes.hashCode();
		result = 31 * result + defeatMode.hashCode();
		result = 31 * result + creditsPerBase;
		result = 31 * result + creditsAtStart;
		result = 31 * result + theme.hashCode();
		result = 31 * result + getRaceLockMask();
		return result;
	}

	/**
	 * Defaults are Mars, empty name and notes, 2 players, bases victory, 0 starting credits, 50
	 * credits per base, and all race locks cleared.
	 */
	public void reset() {
		theme = MapTheme.MARS;
		name = "";
		notes = "";
		maxPlayers = 2;
		defeatMode = VictoryCondition.BASES;
		creditsAtStart = 0;
		creditsPerBase = 50;
		raceLocks.reset();
	}

	public int getCreditsAtStart() {
		return creditsAtStart;
	}

	public int getCreditsPerBase() {
		return creditsPerBase;
	}

	@Override
	public String toString() {
		return "MapProperties{" +
				"maxPlayers=" + maxPlayers +
				", name='" + name + '\'' +
				", notes='" + notes + '\'' +
				", creditsPerBase=" + creditsPerBase +
				", creditsAtStart=" + creditsAtStart +
				", defeatMode=" + defeatMode +
				", theme=" + theme +
				", raceLocks=" + Integer.toHexString(getRaceLockMask()) +
				'}';
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public String getNotes() {
		return notes;
	}

	public void setTheme(MapTheme theme) {
		this.theme = theme;
	}

	/**
	 * A wrong tag throws before any field changes. For versions other than 0x101, the defeat mode
	 * and race locks are not read and keep their previous values. The field order must match
	 * writeTo, and maxPlayers comes back as a signed byte.
	 */
	@Override
	public void readFrom(ByteArrayReader data) {
		// tag
		if (data.readShort() != 0x13A7) {
			throw new RuntimeException();
		}
		// version
		version = data.readShort();
		// properties
		name = data.readUTF();
		notes = data.readUTF();
		maxPlayers = data.readByte();
		// The theme goes through fromIndex, so an out-of-range byte is clamped to a valid theme.
		theme = MapTheme.fromIndex(data.readByte());
		creditsAtStart = data.readShort();
		creditsPerBase = data.readShort();
		if (version == 0x101) {
			defeatMode = VictoryCondition.fromIndex(data.readInt());
			raceLocks.setRaceLocks(data.readInt());
		}
	}

	/**
	 * Always writes version 0x101. maxPlayers is narrowed to a byte and the credits to shorts, so
	 * values beyond those ranges wrap. All eight slots' race locks are written, unlike equals,
	 * which uses only maxPlayers.
	 */
	@Override
	public void writeTo(ByteArrayWriter data) {
		// tag
		data.writeShort((short) 0x13A7);
		// version
		data.writeShort(version = 0x101);
		// properties
		data.writeUTF(name);
		data.writeUTF(notes);
		data.writeByte((byte) maxPlayers);
		data.writeByte((byte) theme.ordinal());
		data.writeShort((short) creditsAtStart);
		data.writeShort((short) creditsPerBase);
		data.writeInt(defeatMode.ordinal());
		data.writeInt(raceLocks.getAllRaceLocks());
	}
}
