/*
 * Keeps eight RaceLock slots, each seeded with a race from Race.DEFAULT_ORDER, and converts their
 * lock state to and from one int mask. It also builds text descriptions of the first N slots using
 * theme colors.
 */
package calnenix.map;

import calnenix.audio.UiFactory;
import calnenix.game.session.Race;
import calnenix.maps.editor.sprite.EmoticonTable;

public class RaceLockList {
	public final RaceLock[] slots = new RaceLock[8];
	/**
	 * All three names refer to the same array as slots, so writes through any of them are seen by
	 * all.
	 */
	public final RaceLock[] locks = slots, players = slots, entries = slots;

	public RaceLockList() {
		for (int i = 0; i < slots.length; i++) {
			RaceLock slot = new RaceLock(i);
			// When there are fewer races than slots, the modulo repeats the default order.
			slot.race = Race.DEFAULT_ORDER[i % Race.DEFAULT_ORDER.length];
			slots[i] = slot;
		}
	}

	public String describe(int playerCount, MapTheme theme) {
		return describeAll(playerCount, theme, false);
	}

	public String describeOrBlank(int playerCount, MapTheme theme) {
		return describeAll(playerCount, theme, true);
	}

	/**
	 * Adds one Titans character per slot, with palette 0, whether or not the slot is locked.
	 */
	public String getTitanPreview() {
		String preview = "";
		for (RaceLock lock : slots) {
			preview += EmoticonTable.charForUnit(Race.Titans, 0);
		}
		return preview;
	}

	public int getAllRaceLocks() {
		return combinedRaceLocks(slots.length);
	}

	/**
	 * Every slot receives the full mask, and RaceLock.decode extracts that slot's part.
	 */
	public RaceLockList setRaceLocks(int mask) {
		for (RaceLock slot : slots) {
			slot.decode(mask);
		}
		return this;
	}

	public boolean hasRaceLock(int playerCount) {
		return combinedRaceLocks(playerCount) != 0;
	}

	/**
	 * playerCount above 8 throws ArrayIndexOutOfBoundsException, and 0 returns 0. Each slot's
	 * encoding is ORed into the mask.
	 */
	public int combinedRaceLocks(int playerCount) {
		int mask = 0x00000000;
		for (int i = 0; i < playerCount; i++) {
			mask |= slots[i].encode();
		}
		return mask;
	}

	public void reset() {
		setRaceLocks(0);
	}

	@Override
	public String toString() {
		String code = "";
		for (RaceLock pal : slots) {
			code += pal.locked ? pal.race.initial : '*';
		}
		return code;
	}

	/**
	 * In compact mode the result is one character per player, with '*' for unlocked slots.
	 * Otherwise each player gets a labeled line ending with a newline.
	 */
	public String describeAll(int playerCount, MapTheme theme, boolean compact) {
		UiFactory ui = UiFactory.getInstance();
		String result = "";
		for (int i = 0; i < playerCount; i++) {
			RaceLock lock = slots[i];
			if (!compact) {
				result += ui.getText(383) + " " + (i + 1) + ": ";
			}
			if (result.length() > 0) {
				result += compact ? "" : "";
			}
			if (lock.locked) {
				// The character for a locked race is colored with the theme palette at that lock's
				// position.
				result += EmoticonTable.charForUnit(lock.race, theme.paletteFor(lock.position));
			} else {
				result += compact ? "*" : ui.getText(688);
			}
			if (!compact) {
				result += "\n";
			}
		}
		return result;
	}
}
