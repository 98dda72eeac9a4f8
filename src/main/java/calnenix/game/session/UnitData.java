/*
 * Holds one unit kind's statistics and the static catalogue of all kinds. The catalogue `allUnits`
 * is supplied through `setAll` and indexed by `UnitType` ordinal. `initialize()` must run before
 * race lookups: it builds `unitTypesByRace` and, through `registerType` followed by
 * `registerAnimation` calls that share `lastType`, stores text ids and animation times on the
 * shared `UnitType` constants. Each instance keeps values in a short-keyed map, but
 * `getStatValue`/`setStat` redirect keys 390-398 to `typeValues` and 400-408 to `slotValues`.
 * `statKeys` drives copying, comparison and the `writeTo`/`readFrom` format, and `readFrom`
 * restores identity fields from the catalogue entry with the same id.
 */
package calnenix.game.session;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.GameCanvas;
import app.util.text.StringUtils;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import app.scene.sprite.gui.GuiSettings;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.city.view.Tile;
import calnenix.reward.shop.ShopItem2;

/**
 * Umiejętności i statystyki dowolnej jednostki (niekoniecznie zakupionej).
 */
public class UnitData extends ByteSerializer {

	/**
	 * Typ jednostki.
	 */
	public enum MovementClass {

		/**
		 * With `textId` 0, `getLocalizedName` returns an empty string instead of asking
		 * `GuiSettings` for a text.
		 */
		NONE(0),
		GROUND_LIGHT(921),
		GROUND_HEAVY(922),
		AIR(923),
		AQUATIC(924),
		AMPHIBIAN(925);

		public final int textId;
		public String name;

		MovementClass(int textId) {
			this.textId = textId;
		}

		/**
		 * `NONE` is the only invalid class, and `getMaxTypeValue` skips its slot for that reason.
		 */
		public boolean isValid() {
			return this != NONE;
		}

		public String getLocalizedName() {
			return textId == 0 ? "" : GuiSettings.get().getText(textId);
		}

		/**
		 * Out-of-range input is clamped rather than rejected. For example, get(-3) gives `NONE`
		 * and get(9) gives `AMPHIBIAN`, because 9 is cut to the last index, 5.
		 */
		public static MovementClass get(int i) {
			return MovementClass.values()[Math.max(0, Math.min(i, MovementClass.values().length - 1))];
		}
	}

	/**
	 * Typy jednostek z przypisaną rasą.
	 */
	public enum UnitType {

		/**
		 * Arguments are race, column in `unitTypesByRace` (1 to 11, distinct within each race, so
		 * column 0 stays empty) and icon id.
		 */
		MARINE(Race.Sapiens, 1, 300),
		ENGINEER(Race.Sapiens, 2, 302),
		MECHA_II(Race.Sapiens, 8, 301),
		BATTERY(Race.Sapiens, 3, 306),
		TANK(Race.Sapiens, 4, 304),
		MARAUDER(Race.Sapiens, 5, 303),
		HELICOPTER(Race.Sapiens, 7, 305),
		DESTROYER(Race.Sapiens, 6, 307),
		MECHA(Race.Titans, 1, 312),
		ASSIMILATOR(Race.Titans, 2, 313),
		CYBER_UNDERLING(Race.Titans, 8, 311),
		WALKER(Race.Titans, 3, 317),
		PLASMA_TANK(Race.Titans, 4, 316),
		SPEEDER(Race.Titans, 5, 314),
		ECLIPSE(Race.Titans, 7, 315),
		HYDRONAUT(Race.Titans, 6, 318),
		UNDERLING(Race.Khraleans, 1, 322),
		INFECTOR(Race.Khraleans, 2, 325),
		INFECTED_MARINE(Race.Khraleans, 8, 323),
		WYRM(Race.Khraleans, 3, 328),
		PINZER(Race.Khraleans, 4, 327),
		SWARMER(Race.Khraleans, 5, 324),
		GARUDA(Race.Khraleans, 7, 326),
		LEVIATHAN(Race.Khraleans, 6, 329),
		BOPPER(Race.Sapiens, 9, 308),
		GUARDIAN(Race.Titans, 9, 319),
		BORFLY(Race.Khraleans, 9, 330),
		FUZE(Race.Sapiens, 10, 309),
		MANTISSE(Race.Titans, 10, 320),
		SALAMANDER(Race.Khraleans, 10, 331),
		SUBMARINE(Race.Sapiens, 11, 310),
		SKIMMER(Race.Titans, 11, 321),
		KRAKEN(Race.Khraleans, 11, 332),;
		
		/**
		 * Id tekstu z nazwą jednostki.
		 */
		public int nameTextId;
		/**
		 * Text id of the description template, set by `registerType` and read by `getDescription`;
		 * it stays 0 until `initialize()` runs.
		 */
		public int description;

		// Rasa, do której należy jednostka
		public final Race race;

		/**
		 * Indeks jednostki w rasie.
		 */
		public final int index;

		public final int iconId;

		// Wartości animacji dla poszczególnych stanów
		public final int[] animationTimes = new int[AnimationState.values().length];

		/**
		 * @param race rasa
		 */
		UnitType(Race race, int index, int iconId) {
			this.race = race;
			this.index = index;
			this.iconId = iconId;
		}

		/**
		 * Ustawia wartość animacji.
		 *
		 * @param state   stan animowany
		 * @param timeout wartość dla stanu
		 */
		public void setAnimationTime(AnimationState state, int timeout) {
			// Overwrites any earlier value for the state, so registering the same state twice
			// keeps the last timeout.
			animationTimes[state.ordinal()] = timeout;
		}

		public boolean hasAnimation(AnimationState animation) {
			return animationTimes[animation.ordinal()] != 0;
		}

		/**
		 * Maps the action to its animation and falls back to `IDLE`. `DEFENDING` therefore plays
		 * the `ATTACKING` time, and the instant actions use `IDLE`.
		 */
		public int getAnimationTimeFor(UnitAction action) {
			return getAnimationTimeOf(action.animation);
		}

		/**
		 * Example: `ASSIMILATOR` registers no `ATTACKING`, so getAnimationTimeOr(`ATTACKING`,
		 * `IDLE`) returns its `IDLE` value 8. If the fallback is also unregistered, the result is
		 * 0.
		 */
		public int getAnimationTimeOr(AnimationState animation, AnimationState fallback) {
			int time = animationTimes[animation.ordinal()];
			return time == 0 ? animationTimes[fallback.ordinal()] : time;
		}

		public int getAnimationTimeOf(AnimationState animation) {
			return getAnimationTimeOr(animation, AnimationState.IDLE);
		}
	}

	/**
	 * Możliwe akcje jednostki.
	 */
	public enum UnitAction {

		/**
		 * The first argument sets `instant`; `TRANSFORM`, `SPECIAL_FORCE`, `BURY` and `RESURFACE`
		 * are instant and share the `IDLE` animation with `IDLE` itself.
		 */
		IDLE(true, AnimationState.IDLE),
		ATTACKING(false, AnimationState.ATTACKING),
		DEFENDING(false, AnimationState.ATTACKING),
		CAPTURING(false, AnimationState.CAPTURING),
		TELEPORTING_IN(false, AnimationState.TELEPORTING),
		TELEPORTING_OUT(false, AnimationState.TELEPORTING),
		TRANSFORM(true, AnimationState.IDLE),
		SPECIAL_FORCE(true, AnimationState.IDLE),
		BURY(true, AnimationState.IDLE),
		RESURFACE(true, AnimationState.IDLE);

		public final boolean instant;
		public final AnimationState animation;

		UnitAction(boolean instant, AnimationState animation) {
			this.instant = instant;
			this.animation = animation;
		}
		
		/**
		 * `DEFENDING` counts as attacking here, matching its use of the `ATTACKING` animation.
		 */
		public boolean isAttacking() {
			return this == ATTACKING || this == DEFENDING;
		}
	}

	public enum AnimationState {

		DISABLED, CAPTURING, TELEPORTING, IDLE, IDLE_UNDER,
		IDLE_IN_WATER, GLOWING, GLOWING_UNDER,
		GLOWING_IN_WATER, ATTACKING,
		ATTACKING_IN_WATER_SOURCE, ATTACKING_IN_WATER_TARGET,
		ATTACKING_UNDERWATER_TO_SURFACE_SOURCE,
		ATTACKING_UNDERWATER_TO_SURFACE_TARGET,
		ATTACKING_UNDERWATER_TO_UNDERWATER_SOURCE,
		ATTACKING_UNDERWATER_TO_UNDERWATER_TARGET;

		/**
		 * Pairs each of the three *_SOURCE states with its *_TARGET state, but only when the type
		 * registered a nonzero time for the target. Every other state, and a source whose target
		 * is unregistered, yields null, so callers must handle null. In `initialize()` only
		 * `KRAKEN` registers target states; `SUBMARINE` therefore gets null for all three sources.
		 */
		public AnimationState resolveTarget(UnitType type) {
			if (this == ATTACKING_IN_WATER_SOURCE) {
				return type.hasAnimation(ATTACKING_IN_WATER_TARGET) ? ATTACKING_IN_WATER_TARGET : null;
			} else if (this == ATTACKING_UNDERWATER_TO_SURFACE_SOURCE) {
				return type.hasAnimation(ATTACKING_UNDERWATER_TO_SURFACE_TARGET) ? ATTACKING_UNDERWATER_TO_SURFACE_TARGET : null;
			} else if (this == ATTACKING_UNDERWATER_TO_UNDERWATER_SOURCE) {
				return type.hasAnimation(ATTACKING_UNDERWATER_TO_UNDERWATER_TARGET) ? ATTACKING_UNDERWATER_TO_UNDERWATER_TARGET : null;
			}
			return null;
		}
	}
	/**
	 * Null until `setAll`. Lookups by type use `UnitType.ordinal()` as the index into this array.
	 */
	private static UnitData[] allUnits;
	/**
	 * Rows are indexed by `Race` ordinal and columns by `UnitType.index`. Cells with no type stay
	 * null.
	 */
	private static UnitType[][] unitTypesByRace;
	//Typy jednostek z poszczególnych ras.
	public static final List<UnitType> sapiensUnits = Arrays.asList(
			UnitType.MARINE,
			UnitType.FUZE,
			UnitType.ENGINEER,
			UnitType.MARAUDER,
			UnitType.TANK,
			UnitType.HELICOPTER,
			UnitType.BATTERY);
	/**
	 * `Arrays.asList` gives a fixed-size list: set works, but add or remove throws
	 * `UnsupportedOperationException`.
	 */
	public static final List<UnitType> titanUnits = Arrays.asList(
			UnitType.MECHA,
			UnitType.MANTISSE,
			UnitType.ASSIMILATOR,
			UnitType.SPEEDER,
			UnitType.ECLIPSE,
			UnitType.PLASMA_TANK,
			UnitType.WALKER);
	public static final List<UnitType> khraleanUnits = Arrays.asList(
			UnitType.UNDERLING,
			UnitType.SALAMANDER,
			UnitType.INFECTOR,
			UnitType.SWARMER,
			UnitType.GARUDA,
			UnitType.PINZER,
			UnitType.WYRM);
	/**
	 * Klucze parametrów kopiowanych, porównywanych i zapisywanych.
	 */
	public static List<Short> statKeys = Arrays.asList(
			(short) 95,
			(short) 114,
			(short) 139,
			(short) 77,
			(short) 367,
			(short) 372,
			(short) 374,
			(short) 375,
			(short) 118,
			(short) 84,
			(short) 145,
			(short) 181,
			(short) 136,
			(short) 368,
			(short) 369,
			(short) 373,
			(short) 78,
			(short) 155,
			(short) 105,
			(short) 391,
			(short) 392,
			(short) 393,
			(short) 394,
			(short) 395,
			(short) 401,
			(short) 402,
			(short) 403,
			(short) 404,
			(short) 405,
			(short) 102,
			(short) 371,
			(short) 119,
			(short) 168,
			(short) 163,
			(short) 128,
			(short) 112,
			(short) 167,
			(short) 166,
			(short) 103,
			(short) 83,
			(short) 107,
			(short) 92,
			(short) 192,
			(short) 133,
			(short) 91,
			(short) 183
			);
	/**
	 * Has the same length as `statKeys`, 46 entries. Where `statKeys` holds the five keys 391-395,
	 * this list repeats one id five times, and it does the same for keys 401-405.
	 */
	public static List<Integer> textIds = Arrays.asList(
			184,
			820,
			1397,
			185,
			1367,
			844,
			1392,
			1392,
			183,
			1896,
			1924,
			186,
			186,
			1368,
			1368,
			1370,
			191,
			197,
			190,
			785,
			785,
			785,
			785,
			785,
			1212,
			1212,
			1212,
			1212,
			1212,
			187,
			1366,
			187,
			785,
			835,
			186,
			835,
			836,
			186,
			836,
			837,
			837,
			824,
			846,
			834,
			834,
			834);

	/**
	 * Ostatnio przetworzony typ jednostki - dla Animacji
	 */
	private static UnitType lastType = UnitType.MARINE;

	// Id jednostki
	public short id;

	/**
	 * Set by the copy constructor, `readFrom` and `createPrePurchased`. It selects sounds,
	 * animations and the catalogue slot.
	 */
	public UnitType unitType;
	public String name;
	/**
	 * Kept apart from the key 183 value that `getRace`/`setRace` use. `setRace` does not touch
	 * this field, and the sound methods switch on this field.
	 */
	public Race race = Race.Invalid;
	/**
	 * Indexes `typeValues` and `slotValues` and decides `canReach`, `hasRange` and
	 * `isAquaticRanged`.
	 */
	public MovementClass type = MovementClass.NONE;
	
	// Parametry jednostki wg klucza
	public HashMap<Short, Short> stats = new HashMap();

	// Modyfikatory parametrów ze względu na typ celu ataku
	public short[] typeValues = new short[MovementClass.values().length];

	// Wartości parametrów o kluczach 400-408, wg typu jednostki
	public short[] slotValues = new short[MovementClass.values().length];

	/**
	 * Czy jednostka jest jednostką pre-purchased.
	 */
	public boolean prePurchased;

	/**
	 * Only key 91 is set (to -1, so `hasUnitId` is false). Every getter that unboxes `stats.get`
	 * throws `NullPointerException` until its key is put.
	 */
	public UnitData() {
		setUnitId((short) -1);
	}

	/**
	 * Returns the shared array itself, so element writes change the catalogue for all callers.
	 */
	public static UnitData[] getAll() {
		return allUnits;
	}

	/**
	 * The array is expected to hold each unit at its `UnitType` ordinal. `copyAll` and
	 * `isAllLoaded` walk every element.
	 */
	public static void setAll(UnitData[] units) {
		allUnits = units;
	}

	/**
	 * Here `unitId` is the race column, not the `id` field. Example: (Titans, 3) resolves to
	 * `WALKER`, ordinal 11, and returns allUnits[11]. An invalid race is replaced by `Sapiens`,
	 * and the stack trace is printed only under the emulator.
	 */
	public static UnitData getUnitByRace(Race race, short unitId) {
		if (!race.isValid()) {
			if (GameCanvas.isEmulator()) {
				new Exception("Invalid race detected, fix this bug").printStackTrace();
			}
			race = Race.Sapiens;
		}
		UnitType type = getTypeFor(race, unitId);
		return allUnits[type.ordinal()];
	}

	/**
	 * Zwraca dane jednostki podanego typu.
	 *
	 * @param type typ jednostki
	 * @return dane jednostki
	 */
	public static UnitData getByType(UnitType type) {
		return allUnits[type.ordinal()];
	}

	/**
	 * `index` is an array position, which by the `setAll` convention is a `UnitType` ordinal.
	 */
	public static UnitData getByIndex(short index) {
		return allUnits[index];
	}

	/**
	 * Matches the `id` field, unlike `findByUnitId`, which matches the key 91 value. The first
	 * match wins, and null is returned when none matches.
	 */
	public static UnitData findUnitById(short unitId) {
		for (UnitData ud : getAll()) {
			if (ud.id == unitId) {
				return ud;
			}
		}
		return null;
	}

	/**
	 * Inicjalizuje tabelę typów jednostek wg ras oraz ich teksty i animacje.
	 */
	public static void initialize() {
		// Each `UnitType` is placed at its race row and index column; a later type with the same
		// race and index would overwrite an earlier one.
		unitTypesByRace = new UnitType[4][12];
		for (UnitType unitType : UnitType.values()) {
			unitTypesByRace[unitType.race.ordinal()][unitType.index] = unitType;
		}

		// Each `registerAnimation` call affects the type from the most recent `registerType`, so a
		// block's order and position relative to its `registerType` line matter.
		registerType(UnitType.MARINE, 1732, 1727);
		registerAnimation(AnimationState.CAPTURING, 5);
		registerAnimation(AnimationState.IDLE, 3);
		registerAnimation(AnimationState.GLOWING, 2);
		registerAnimation(AnimationState.ATTACKING, 4);

		registerType(UnitType.MECHA_II, 1800, 1717);
		registerAnimation(AnimationState.CAPTURING, 9);
		registerAnimation(AnimationState.IDLE, 7);
		registerAnimation(AnimationState.GLOWING, 6);
		registerAnimation(AnimationState.ATTACKING, 8);
		registerAnimation(AnimationState.TELEPORTING, 10);
		registerAnimation(AnimationState.DISABLED, 11);

		registerType(UnitType.ENGINEER, 1748, 1638);
		registerAnimation(AnimationState.CAPTURING, 15);
		registerAnimation(AnimationState.IDLE, 13);
		registerAnimation(AnimationState.GLOWING, 12);
		registerAnimation(AnimationState.ATTACKING, 14);

		registerType(UnitType.MARAUDER, 1772, 1768);
		registerAnimation(AnimationState.IDLE, 17);
		registerAnimation(AnimationState.GLOWING, 16);
		registerAnimation(AnimationState.ATTACKING, 18);

		registerType(UnitType.TANK, 1758, 1753);
		registerAnimation(AnimationState.IDLE, 20);
		registerAnimation(AnimationState.GLOWING, 19);
		registerAnimation(AnimationState.ATTACKING, 21);

		registerType(UnitType.HELICOPTER, 1788, 1782);
		registerAnimation(AnimationState.IDLE, 23);
		registerAnimation(AnimationState.GLOWING, 22);
		registerAnimation(AnimationState.ATTACKING, 24);

		registerType(UnitType.BATTERY, 1793, 1789);
		registerAnimation(AnimationState.IDLE, 26);
		registerAnimation(AnimationState.GLOWING, 25);
		registerAnimation(AnimationState.ATTACKING, 27);

		registerType(UnitType.DESTROYER, 1781, 1777);
		registerAnimation(AnimationState.IDLE, 29);
		registerAnimation(AnimationState.GLOWING, 28);
		registerAnimation(AnimationState.ATTACKING, 30);

		registerType(UnitType.BOPPER, 1775, 1762);
		registerAnimation(AnimationState.IDLE, 38);
		registerAnimation(AnimationState.GLOWING, 40);
		registerAnimation(AnimationState.ATTACKING, 39);

		registerType(UnitType.FUZE, 1774, 1224);
		registerAnimation(AnimationState.IDLE, 44);
		registerAnimation(AnimationState.IDLE_IN_WATER, 42);
		registerAnimation(AnimationState.GLOWING, 41);
		registerAnimation(AnimationState.ATTACKING, 45);
		registerAnimation(AnimationState.ATTACKING_IN_WATER_SOURCE, 43);

		// No plain `ATTACKING` is registered, so `getAnimationTimeOf(ATTACKING)` falls back to
		// `IDLE`, 49.
		registerType(UnitType.SUBMARINE, 1671, 1672);
		registerAnimation(AnimationState.IDLE, 49);
		registerAnimation(AnimationState.IDLE_UNDER, 51);
		registerAnimation(AnimationState.GLOWING, 48);
		registerAnimation(AnimationState.GLOWING_UNDER, 50);
		registerAnimation(AnimationState.ATTACKING_IN_WATER_SOURCE, 52);
		registerAnimation(AnimationState.ATTACKING_UNDERWATER_TO_SURFACE_SOURCE, 54);
		registerAnimation(AnimationState.ATTACKING_UNDERWATER_TO_UNDERWATER_SOURCE, 53);

		registerType(UnitType.MECHA, 1799, 1716);
		registerAnimation(AnimationState.CAPTURING, 4);
		registerAnimation(AnimationState.IDLE, 2);
		registerAnimation(AnimationState.GLOWING, 7);
		registerAnimation(AnimationState.ATTACKING, 3);
		registerAnimation(AnimationState.TELEPORTING, 5);
		registerAnimation(AnimationState.DISABLED, 6);

		registerType(UnitType.CYBER_UNDERLING, 1669, 1655);
		registerAnimation(AnimationState.CAPTURING, 17);
		registerAnimation(AnimationState.IDLE, 15);
		registerAnimation(AnimationState.IDLE_UNDER, 13);
		registerAnimation(AnimationState.GLOWING, 19);
		registerAnimation(AnimationState.GLOWING_UNDER, 14);
		registerAnimation(AnimationState.ATTACKING, 16);
		registerAnimation(AnimationState.DISABLED, 18);

		// No `ATTACKING` entry: attack and defend actions use the `IDLE` time 8.
		registerType(UnitType.ASSIMILATOR, 1807, 1654);
		registerAnimation(AnimationState.CAPTURING, 9);
		registerAnimation(AnimationState.IDLE, 8);
		registerAnimation(AnimationState.GLOWING, 12);
		registerAnimation(AnimationState.DISABLED, 11);

		registerType(UnitType.SPEEDER, 1813, 1811);
		registerAnimation(AnimationState.IDLE, 20);
		registerAnimation(AnimationState.GLOWING, 23);
		registerAnimation(AnimationState.ATTACKING, 21);
		registerAnimation(AnimationState.DISABLED, 22);

		registerType(UnitType.ECLIPSE, 1797, 404);
		registerAnimation(AnimationState.IDLE, 24);
		registerAnimation(AnimationState.GLOWING, 28);
		registerAnimation(AnimationState.ATTACKING, 25);
		registerAnimation(AnimationState.TELEPORTING, 26);
		registerAnimation(AnimationState.DISABLED, 27);

		registerType(UnitType.PLASMA_TANK, 1759, 1754);
		registerAnimation(AnimationState.IDLE, 29);
		registerAnimation(AnimationState.GLOWING, 32);
		registerAnimation(AnimationState.ATTACKING, 30);
		registerAnimation(AnimationState.DISABLED, 31);

		registerType(UnitType.WALKER, 1806, 1802);
		registerAnimation(AnimationState.IDLE, 33);
		registerAnimation(AnimationState.GLOWING, 36);
		registerAnimation(AnimationState.ATTACKING, 34);
		registerAnimation(AnimationState.DISABLED, 35);

		registerType(UnitType.HYDRONAUT, 1636, 407);
		registerAnimation(AnimationState.IDLE, 37);
		registerAnimation(AnimationState.GLOWING, 40);
		registerAnimation(AnimationState.ATTACKING, 38);
		registerAnimation(AnimationState.DISABLED, 39);

		registerType(UnitType.GUARDIAN, 1814, 1815);
		registerAnimation(AnimationState.IDLE, 49);
		registerAnimation(AnimationState.GLOWING, 48);
		registerAnimation(AnimationState.ATTACKING, 50);
		registerAnimation(AnimationState.DISABLED, 51);
		registerAnimation(AnimationState.TELEPORTING, 52);

		registerType(UnitType.MANTISSE, 1801, 1226);
		registerAnimation(AnimationState.IDLE, 54);
		registerAnimation(AnimationState.IDLE_IN_WATER, 56);
		registerAnimation(AnimationState.GLOWING, 53);
		registerAnimation(AnimationState.ATTACKING, 55);
		registerAnimation(AnimationState.ATTACKING_IN_WATER_SOURCE, 57);
		registerAnimation(AnimationState.DISABLED, 58);

		registerType(UnitType.SKIMMER, 1673, 1674);
		registerAnimation(AnimationState.IDLE, 62);
		registerAnimation(AnimationState.IDLE_UNDER, 66);
		registerAnimation(AnimationState.GLOWING, 61);
		registerAnimation(AnimationState.GLOWING_UNDER, 65);
		registerAnimation(AnimationState.ATTACKING, 64);
		// The same value is registered for `ATTACKING` and for the in-water source, so both play
		// equally long.
		registerAnimation(AnimationState.ATTACKING_IN_WATER_SOURCE, 64);
		registerAnimation(AnimationState.ATTACKING_UNDERWATER_TO_SURFACE_SOURCE, 67);
		registerAnimation(AnimationState.ATTACKING_UNDERWATER_TO_UNDERWATER_SOURCE, 67);
		registerAnimation(AnimationState.DISABLED, 63);

		registerType(UnitType.UNDERLING, 1668, 403);
		registerAnimation(AnimationState.CAPTURING, 6);
		registerAnimation(AnimationState.IDLE_UNDER, 2);
		registerAnimation(AnimationState.IDLE, 4);
		registerAnimation(AnimationState.GLOWING, 7);
		registerAnimation(AnimationState.GLOWING_UNDER, 3);
		registerAnimation(AnimationState.ATTACKING, 5);

		registerType(UnitType.INFECTOR, 1695, 1681);
		registerAnimation(AnimationState.CAPTURING, 14);
		registerAnimation(AnimationState.IDLE, 12);
		registerAnimation(AnimationState.GLOWING, 15);
		registerAnimation(AnimationState.ATTACKING, 13);

		registerType(UnitType.INFECTED_MARINE, 1688, 1682);
		registerAnimation(AnimationState.CAPTURING, 10);
		registerAnimation(AnimationState.IDLE, 8);
		registerAnimation(AnimationState.GLOWING, 11);
		registerAnimation(AnimationState.ATTACKING, 9);

		registerType(UnitType.WYRM, 1711, 1708);
		registerAnimation(AnimationState.IDLE, 25);
		registerAnimation(AnimationState.GLOWING, 27);
		registerAnimation(AnimationState.ATTACKING, 26);

		registerType(UnitType.PINZER, 1706, 406);
		registerAnimation(AnimationState.IDLE, 22);
		registerAnimation(AnimationState.GLOWING, 24);
		registerAnimation(AnimationState.ATTACKING, 23);

		registerType(UnitType.SWARMER, 1699, 1696);
		registerAnimation(AnimationState.IDLE, 16);
		registerAnimation(AnimationState.GLOWING, 18);
		registerAnimation(AnimationState.ATTACKING, 17);

		registerType(UnitType.GARUDA, 1703, 405);
		registerAnimation(AnimationState.IDLE, 19);
		registerAnimation(AnimationState.GLOWING, 21);
		registerAnimation(AnimationState.ATTACKING, 20);

		registerType(UnitType.LEVIATHAN, 919, 408);
		registerAnimation(AnimationState.IDLE, 28);
		registerAnimation(AnimationState.GLOWING, 30);
		registerAnimation(AnimationState.ATTACKING, 29);

		registerType(UnitType.BORFLY, 1222, 1763);
		registerAnimation(AnimationState.IDLE, 39);
		registerAnimation(AnimationState.GLOWING, 38);
		registerAnimation(AnimationState.ATTACKING, 40);

		registerType(UnitType.SALAMANDER, 1712, 1893);
		registerAnimation(AnimationState.IDLE, 45);
		registerAnimation(AnimationState.IDLE_IN_WATER, 43);
		registerAnimation(AnimationState.GLOWING, 42);
		registerAnimation(AnimationState.GLOWING_IN_WATER, 41);
		registerAnimation(AnimationState.ATTACKING, 46);
		registerAnimation(AnimationState.ATTACKING_IN_WATER_SOURCE, 44);

		// The only block that registers *_TARGET states, so `resolveTarget` returns non-null only
		// for this type.
		registerType(UnitType.KRAKEN, 1675, 1676);
		registerAnimation(AnimationState.IDLE, 48);
		registerAnimation(AnimationState.IDLE_UNDER, 52);
		registerAnimation(AnimationState.GLOWING, 47);
		registerAnimation(AnimationState.GLOWING_UNDER, 51);
		registerAnimation(AnimationState.ATTACKING_IN_WATER_SOURCE, 49);
		registerAnimation(AnimationState.ATTACKING_IN_WATER_TARGET, 50);
		registerAnimation(AnimationState.ATTACKING_UNDERWATER_TO_SURFACE_SOURCE, 53);
		registerAnimation(AnimationState.ATTACKING_UNDERWATER_TO_SURFACE_TARGET, 50);
		registerAnimation(AnimationState.ATTACKING_UNDERWATER_TO_UNDERWATER_SOURCE, 53);
		registerAnimation(AnimationState.ATTACKING_UNDERWATER_TO_UNDERWATER_TARGET, 54);
	}

	/**
	 * @return false, jeśli jednostki nie zainicjalizowane
	 */
	public static boolean isAllLoaded() {
		// Stops at the first null slot. An empty catalogue counts as loaded.
		for (UnitData unit : UnitData.allUnits) {
			if (unit == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies only identity fields and the `statKeys` values; see the copy constructor.
	 */
	public static UnitData copyAt(int i) {
		return new UnitData(allUnits[i]);
	}

	/**
	 * Each copy is stored at its `unitType` ordinal rather than its loop position, so every
	 * catalogue slot must be non-null.
	 */
	public static UnitData[] copyAll() {
		UnitData[] data = new UnitData[allUnits.length];
		for (UnitData unit : allUnits) {
			UnitData data1 = new UnitData(unit);
			data[unit.unitType.ordinal()] = data1;
		}
		return data;
	}

	public void setCapacity(short cp) {
		stats.put((short) 192, cp);
	}

	/**
	 * Like the other plain getters, this unboxes the map value, so a key that was never put throws
	 * `NullPointerException`.
	 */
	public short getSplash() {
		return stats.get((short) 368);
	}

	public void setRange(short cp) {
		stats.put((short) 92, cp);
	}

	public short getRecovery() {
		return stats.get((short) 375);
	}

	public void setUnitId(short id) {
		stats.put((short) 91, id);
	}

	public short getHealth() {
		return stats.get((short) 118);
	}

	public void setArmor(short size) {
		stats.put((short) 374, size);
	}

	public void setAccuracy(short size) {
		stats.put((short) 167, size);
	}

	public short getShield() {
		return stats.get((short) 163);
	}

	public void setPower(short size) {
		stats.put((short) 166, size);
	}

	public short getDefense() {
		return stats.get((short) 128);
	}

	public void setFuel(short spd) {
		stats.put((short) 77, spd);
	}

	/**
	 * Starts at 0 and skips the `NONE` slot. Example: values {5, -2, 3, 0, 7, 1} give 7, since the
	 * 5 in slot 0 is ignored. With all valid slots negative, the result is 0.
	 */
	public int getMaxTypeValue() {
		int max = 0;
		for (MovementClass t : MovementClass.values()) {
			if (t.isValid()) {
				max = Math.max(max, typeValues[t.ordinal()]);
			}
		}
		return max;
	}

	public void setMinDamage(short dam) {
		stats.put((short) 367, dam);
	}

	public short getCost() {
		return stats.get((short) 95);
	}

	public short getAttack() {
		return stats.get((short) 114);
	}

	public short getMinRange() {
		return stats.get((short) 139);
	}

	/**
	 * Only a health of 0 triggers the fallback. It first looks for a catalogue unit whose key 91
	 * value equals this `id` field, then for the catalogue entry of `unitType` with positive
	 * health. If both fail, it returns 0.
	 */
	public int getEffectiveHealth() {
		short hp = getHealth();
		if (hp == 0) {
			UnitData data = findByUnitId(id);
			if (data != null) {
				hp = data.getHealth();
			} else {
				data = getByType(unitType);
				if (data != null && data.getHealth() > 0) {
					hp = data.getHealth();
				}
			}
		}
		return hp;
	}

	public short getStealth() {
		return stats.get((short) 83);
	}

	/**
	 * Returns the larger of the key 367 and key 369 values, whatever order they were set in.
	 */
	public int getMaxAttack() {
		return Math.max(getMinDamageValue(), getMaxDamage());
	}

	public short getPriority() {
		return stats.get((short) 145);
	}

	/**
	 * @param attack wybór wariantu parametrów użytych w ocenie
	 * @return ocena siły jednostki
	 */
	public int computeScore(boolean attack) {
		int value = 0;
		int count = 0;
		for (short curr : typeValues) {
			value += curr;
			count++;
		}
		if (count > 0) {
			value /= count;
		}
		value *= isAmphibious() ? 13 : 10;
		// With `attack` false, the build time (key 181) replaces splash both here and in the later
		// factor.
		value *= (attack ? getSplash() : getBuildTime()) == 1 ? 12 : 10;
		value *= getTurnCost() + 10;
		value *= getSpeed();
		value *= getVision();
		value *= (attack ? getMaxDamage() - getSplash() : getVision() - getBuildTime()) + 1;
		value /= 1000;
		value += stats.get((short) 95);
		return value;
	}

	public short getSupply() {
		return stats.get((short) 84);
	}

	public void setAmphibious(boolean amphibious) {
		stats.put((short) 78, (short) (amphibious ? 1 : 0));
	}

	public short getWeight() {
		return stats.get((short) 372);
	}

	public void setSpecial(boolean special) {
		stats.put((short) 373, ((short) (special ? 1 : 0)));
	}

	/**
	 * `MECHA_II` shares the mecha file, `SKIMMER` the mantisse file and `KRAKEN` the leviathan
	 * file. `ENGINEER`, `ASSIMILATOR` and `INFECTOR` have no case and get an empty path.
	 */
	public String getFireSound() {
		switch (unitType) {
			case MARINE:
				return "sfx/race1_marine.wav";
			case BATTERY:
				return "sfx/race1_battery.wav";
			case TANK:
				return "sfx/race1_tank.wav";
			case MARAUDER:
				return "sfx/race1_marauder.wav";
			case HELICOPTER:
				return "sfx/race1_helicopter.wav";
			case DESTROYER:
				return "sfx/race1_destroyer.wav";
			case BOPPER:
				return "sfx/race1_bopper.wav";
			case FUZE:
				return "sfx/race1_fuze.wav";
			case SUBMARINE:
				return "sfx/race1_submarine.wav";

			case MECHA:
				return "sfx/race2_mecha.wav";
			case MECHA_II:
				return "sfx/race2_mecha.wav";
			case PLASMA_TANK:
				return "sfx/race2_plasma_tank.wav";
			case WALKER:
				return "sfx/race2_walker.wav";
			case SPEEDER:
				return "sfx/race2_speeder.wav";
			case ECLIPSE:
				return "sfx/race2_eclipse.wav";
			case HYDRONAUT:
				return "sfx/race2_hydronaut.wav";
			case CYBER_UNDERLING:
				return "sfx/race2_cyber_underling.wav";
			case GUARDIAN:
				return "sfx/race2_guardian.wav";
			case MANTISSE:
				return "sfx/race2_mantisse.wav";
			case SKIMMER:
				return "sfx/race2_mantisse.wav";

			case UNDERLING:
				return "sfx/race3_underling.wav";
			case WYRM:
				return "sfx/race3_wyrm.wav";
			case PINZER:
				return "sfx/race3_pinzer.wav";
			case SWARMER:
				return "sfx/race3_swarmer.wav";
			case GARUDA:
				return "sfx/race3_garuda.wav";
			case LEVIATHAN:
				return "sfx/race3_leviathan.wav";
			case BORFLY:
				return "sfx/race3_borfly.wav";
			case INFECTED_MARINE:
				return "sfx/race3_infected_marine.wav";
			case SALAMANDER:
				return "sfx/race3_salamander.wav";
			case KRAKEN:
				return "sfx/race3_leviathan.wav";

			default:
				return "";
		}
	}

	public void setHidden(boolean hidden) {
		stats.put((short) 105, (short) (hidden ? 1 : 0));
	}

	/**
	 * The three water types override the race choice. Otherwise the `race` field, not the key 183
	 * value, picks the file, and any other race gives an empty path.
	 */
	public String getNewUnitSound() {
		if (unitType == UnitType.KRAKEN) {
			return "sfx/race3_submerge.wav";
		} else if (unitType == UnitType.SUBMARINE) {
			return "sfx/race1_submerge.wav";
		} else if (unitType == UnitType.SKIMMER) {
			return "sfx/race2_submerge.wav";
		}
		switch (race) {
			case Sapiens:
				return "sfx/race1_new_unit.wav";
			case Titans:
				return "sfx/race2_new_unit.wav";
			case Khraleans:
				return "sfx/race3_new_unit.wav";
			default:
				return "";
		}
	}

	public void setBuried(boolean buried) {
		stats.put((short) 112, (short) (buried ? 1 : 0));
	}

	/**
	 * `KRAKEN` uses the same file for bury and resurface. Among the other types only `Khraleans`
	 * have a bury sound; the rest return an empty path.
	 */
	public String getBurySound() {
		if (unitType == UnitType.KRAKEN) {
			return "sfx/race3_submerge.wav";
		} else if (unitType == UnitType.SUBMARINE) {
			return "sfx/race1_submerge.wav";
		} else if (unitType == UnitType.SKIMMER) {
			return "sfx/race2_submerge.wav";
		}
		switch (race) {
			case Khraleans:
				return "sfx/race3_bury.wav";
			default:
				return "";
		}
	}

	public void setSubmersible(boolean sub) {
		stats.put((short) 107, (short) (sub ? 1 : 0));
	}

	public String getResurfaceSound() {
		if (unitType == UnitType.KRAKEN) {
			return "sfx/race3_submerge.wav";
		} else if (unitType == UnitType.SUBMARINE) {
			return "sfx/race1_resurface.wav";
		} else if (unitType == UnitType.SKIMMER) {
			return "sfx/race2_resurface.wav";
		}
		switch (race) {
			case Khraleans:
				return "sfx/race3_bury.wav";
			default:
				return "";
		}
	}

	public void setDetectable(boolean det) {
		stats.put((short) 133, (short) (det ? 1 : 0));
	}

	public short getMoveCost() {
		return stats.get((short) 168);
	}

	public void setAirborne(boolean air) {
		stats.put((short) 103, (short) (air ? 1 : 0));
	}

	public short getSpeed() {
		return stats.get((short) 102);
	}

	public short getMaxLoad() {
		return stats.get((short) 371);
	}

	public short getCapacityValue() {
		return stats.get((short) 192);
	}

	public short getRange() {
		return stats.get((short) 92);
	}

	/**
	 * Uses the key 183 value as an index into `Race.values()`, so a value outside that range
	 * throws instead of yielding `Invalid`.
	 */
	public Race getRace() {
		return Race.values()[stats.get((short) 183)];
	}

	public short getUnitId() {
		return stats.get((short) 91);
	}

	public short getArmor() {
		return stats.get((short) 374);
	}

	public short getAccuracy() {
		return stats.get((short) 167);
	}

	public short getPowerValue() {
		return stats.get((short) 166);
	}

	public short getFuel() {
		return stats.get((short) 77);
	}
	
	// Klucze 390-398 wskazują typeValues, 400-408 slotValues, pozostałe mapę stats
	public short getStatValue(short parameter) {
		// Example: 393 reads typeValues[3], the `AIR` slot, and 403 reads slotValues[3]. Keys
		// outside both ranges fall through to the map and unbox.
		if (parameter >= 390 && parameter < 399) {
			return typeValues[parameter - 390];
		} else if (parameter >= 400 && parameter < 409) {
			return slotValues[parameter - 400];
		}
		return stats.get(parameter);
	}

	public short getMinDamageValue() {
		return stats.get((short) 367);
	}

	/**
	 * Only strictly positive slots count, including the `NONE` slot; negatives and zeros do not.
	 */
	public boolean hasSlotValues() {
		boolean hasSlots = false;
		for (short slot : slotValues) {
			hasSlots |= slot > 0;
		}
		return hasSlots;
	}

	public void setTurnCost(short size) {
		stats.put((short) 155, size);
	}

	public String getLocalizedName() {
		return GuiSettings.get().getText(unitType.nameTextId);
	}

	/**
	 * Uses absolute values, so a single negative slot already gives true, unlike `hasSlotValues`.
	 */
	public boolean hasAnyTypeValue() {
		int sum = 0;
		for (short curr : typeValues) {
			sum += Math.abs(curr);
		}
		return sum != 0;
	}

	public void setVision(short size) {
		stats.put((short) 136, size);
	}

	/**
	 * Fixed by type, independent of any stat value.
	 */
	public boolean isMechanical() {
		return unitType == UnitType.BATTERY || unitType == UnitType.WALKER || unitType == UnitType.WYRM;
	}

	public void setMaxDamage(short dam) {
		stats.put((short) 369, dam);
	}

	public boolean isAmphibious() {
		return stats.get((short) 78) > 0;
	}

	public void setBuildTime(short size) {
		stats.put((short) 181, size);
	}

	public boolean isBuriedState() {
		return stats.get((short) 112) > 0;
	}

	public void setSplash(short dam) {
		stats.put((short) 368, dam);
	}

	public boolean isSubmersible() {
		return stats.get((short) 107) > 0;
	}

	public void setRecovery(short size) {
		stats.put((short) 375, size);
	}

	public boolean isAquaticRanged() {
		return type == MovementClass.AQUATIC && getMinRange() > 0;
	}

	public void setHealth(short hp) {
		stats.put((short) 118, hp);
	}

	public boolean isAirborne() {
		return stats.get((short) 103) > 0;
	}

	public void setShield(short size) {
		stats.put((short) 163, size);
	}

	/**
	 * True for the catalogue entry itself, or for any unit whose every `statKeys` value equals it.
	 * Keys outside `statKeys` are not compared.
	 */
	public boolean isCurrentType() {
		UnitData defaultData = allUnits[unitType.ordinal()];
		return this.equals(defaultData) || hasSameStats(defaultData);
	}

	public void setDefense(short size) {
		stats.put((short) 128, size);
	}

	public void setCost(short cost) {
		stats.put((short) 95, cost);
	}

	/**
	 * Both constructors put -1 under key 91, so this stays false until a real id is stored.
	 */
	public boolean hasUnitId() {
		return getUnitId() != -1;
	}

	public void setAttack(short atk) {
		stats.put((short) 114, atk);
	}

	public boolean isHidden() {
		return stats.get((short) 105) > 0;
	}

	/**
	 * Only pre-purchased units can be blocked, and only in a live game whose logged player lacks
	 * that rights flag.
	 */
	public boolean isAvailableTo(Game game) {
		return !prePurchased || !game.isLiveGame() || UiFactory.getCanvas().loggedPlayer.hasRights(134217728L);
	}

	public void setMinRange(short range) {
		stats.put((short) 139, range);
	}

	public boolean hasStealth() {
		return getStealth() > 0;
	}

	/**
	 * Tournament championships unlock everything. Without a shop item `getTechId` is 0 and the
	 * unit is unlocked; otherwise the logged player's rights decide.
	 */
	public boolean isUnlockedFor(Game game) {
		if (game.tournamentChampionship) {
			return true;
		} else {
			PlayerInfo info = UiFactory.getCanvas().loggedPlayer;
			if (getTechId() == 0) {
				return true;
			} else if (info.hasRights(getTechId())) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void setStealth(short size) {
		stats.put((short) 83, size);
	}

	/**
	 * Only `AQUATIC` and `GROUND_LIGHT` units can have range, and only with a positive key 139
	 * value.
	 */
	public boolean hasRange() {
		switch (type) {
			case AQUATIC:
				return getMinRange() > 0;
			case GROUND_LIGHT:
				return getMinRange() > 0;
			default:
				return false;
		}
	}

	/**
	 * The EMP, UV, plague and repair values kept in stats under keys 376-384. Units read without
	 * them report 0 and false.
	 */
	private short getOptionalStat(short key) {
		Short value = stats.get(key);
		// The null check comes before unboxing, which the plain getters lack.
		return value == null ? 0 : value;
	}

	public short getEmpForce() {
		return getOptionalStat((short) 376);
	}

	public void setEmpForce(short force) {
		stats.put((short) 376, force);
	}

	public short getEmpRadius() {
		return getOptionalStat((short) 377);
	}

	public void setEmpRadius(short radius) {
		stats.put((short) 377, radius);
	}

	public short getUvForce() {
		return getOptionalStat((short) 378);
	}

	public void setUvForce(short force) {
		stats.put((short) 378, force);
	}

	public short getUvRadius() {
		return getOptionalStat((short) 379);
	}

	public void setUvRadius(short radius) {
		stats.put((short) 379, radius);
	}

	public short getPlagueRange() {
		return getOptionalStat((short) 380);
	}

	public void setPlagueRange(short range) {
		stats.put((short) 380, range);
	}

	public short getRepairFactor() {
		return getOptionalStat((short) 381);
	}

	public void setRepairFactor(short factor) {
		stats.put((short) 381, factor);
	}

	/**
	 * Any positive stored value counts as vulnerable; absence reads as false.
	 */
	public boolean isUvVulnerable() {
		return getOptionalStat((short) 382) > 0;
	}

	public void setUvVulnerable(boolean vulnerable) {
		stats.put((short) 382, (short) (vulnerable ? 1 : 0));
	}

	public boolean isEmpVulnerable() {
		return getOptionalStat((short) 383) > 0;
	}

	public void setEmpVulnerable(boolean vulnerable) {
		stats.put((short) 383, (short) (vulnerable ? 1 : 0));
	}

	public boolean isPlagueVulnerable() {
		return getOptionalStat((short) 384) > 0;
	}

	public void setPlagueVulnerable(boolean vulnerable) {
		stats.put((short) 384, (short) (vulnerable ? 1 : 0));
	}

	public void setPriority(short size) {
		stats.put((short) 145, size);
	}

	@Override
	public String toString() {
		// Shows the `id`, `race` and `type` fields, not the map values under keys 91 and 183.
		return name + "(id:" + id + "), " + race + ", type:" + type;
	}

	public void setSupply(short size) {
		stats.put((short) 84, size);
	}

	/**
	 * Searches the shop on every call. A missing item yields 0, which `isUnlockedFor` treats as
	 * always unlocked.
	 */
	public long getTechId() {
		ShopItem2 item = ShopItem2.findByUnitType(this);
		return item == null ? 0L : item.flags;
	}

	public void setWeight(short cost) {
		stats.put((short) 372, cost);
	}

	public short getTurnCost() {
		return stats.get((short) 155);
	}

	public void setMoveCost(short cost) {
		stats.put((short) 168, cost);
	}

	public boolean isSpecial() {
		return stats.get((short) 373) > 0;
	}

	public void setSpeed(short size) {
		stats.put((short) 102, size);
	}

	public short getVision() {
		return stats.get((short) 136);
	}

	public void setMaxLoad(short size) {
		stats.put((short) 371, size);
	}

	public short getMaxDamage() {
		return stats.get((short) 369);
	}

	public void setMaxHealth(short hp) {
		stats.put((short) 119, hp);
	}

	public short getBuildTime() {
		return stats.get((short) 181);
	}

	/**
	 * Reads the catalogue entry, with the same 390/400 redirection as `getStatValue`.
	 */
	public static short getStat(UnitType type, short param) {
		return allUnits[type.ordinal()].getStatValue(param);
	}

	/**
	 * @param unitId wartość zwracana przez getUnitId()
	 * @return jednostka lub null przy braku
	 */
	public static UnitData findByUnitId(short unitId) {
		// Compares key 91, not the `id` field. A search for -1 matches the first catalogue unit
		// whose id was never stored.
		for (UnitData unit : allUnits) {
			if (unit.getUnitId() == unitId) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * @return indeks jednostki w rasie, lub 1 przy braku
	 */
	public static short getRaceIndex(UnitData unit) {
		// Searches the row of the `race` field from column 1, matching the empty column 0.
		// Example: `WALKER` with race `Titans` gives 3.
		UnitType[] types = unitTypesByRace[unit.race.ordinal()];
		for (short i = 1; i < types.length; i++) {
			if (types[i] == unit.unitType) {
				return i;
			}
		}
		return 1;
	}

	/**
	 * @param type typ jednostki wodnej
	 * @return nowa jednostka pre-purchased
	 */
	private static UnitData createPrePurchased(UnitType type) {
		// Each call builds a new object that is not stored in the catalogue. Its map holds only
		// key 91 = -1 and key 133 = 1, so plain stat getters throw until values are put. The name
		// text ids match those passed to `registerType` for the same types.
		UnitData data = new UnitData();
		CalneNixCanvas canvas = UiFactory.getCanvas();
		switch (type) {
			case SUBMARINE:
				data.id = 126;
				data.race = Race.Sapiens;
				data.name = canvas.getText(1671);
				break;
			case SKIMMER:
				data.id = 226;
				data.race = Race.Titans;
				data.name = canvas.getText(1673);
				break;
			case KRAKEN:
				data.id = 326;
				data.race = Race.Khraleans;
				data.name = canvas.getText(1675);
				break;
			default:
				throw new RuntimeException("Pre-purchased unit should be managed better.");
		}
		data.type = MovementClass.AQUATIC;
		data.unitType = type;
		data.setDetectable(true);
		data.prePurchased = true;
		return data;
	}
	
	/**
	 * Mirrors `getStatValue`, so a value written under 391 is read back from `typeValues[1]`
	 * rather than the map.
	 */
	public void setStat(short param, short value) {
		if (param >= 390 && param < 399) {
			typeValues[param - 390] = value;
		} else if (param >= 400 && param < 409) {
			slotValues[param - 400] = value;
		} else {
			stats.put(param, value);
		}
	}

	public void setRace(Race race) {
		// Writes only the map entry; the `race` field used for sounds and race lookups is
		// unchanged.
		stats.put((short) 183, (short) race.ordinal());
	}

	/**
	 * Needs a strictly positive value in this unit's `typeValues` slot for the target's movement
	 * class.
	 */
	public boolean isBonusAgainst(UnitData target) {
		return typeValues[target.type.ordinal()] > 0;
	}

	/**
	 * Compares primitive shorts key by key over `statKeys` and stops at the first difference.
	 */
	public boolean hasSameStats(UnitData other) {
		for (short stat : statKeys) {
			if (getStatValue(stat) != other.getStatValue(stat)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param type typ
	 * @return opis, lub Null dla braku
	 */
	public static String getDescription(UnitType type) {
		if (type == null) {
			return null;
		}

		String result;
		// When `type` lies beyond the catalogue, `stats` is null; only the default branch runs
		// without reading it.
		UnitData stats = type.ordinal() < allUnits.length ? allUnits[type.ordinal()] : null;
		// Builds into the shared CalneNixCanvas.sb, which is cleared first. The text is copied by
		// toString before return, but the builder must not be in use elsewhere during this call.
		CalneNixCanvas.sb.setLength(0);
		int key = type.description;

		// Three types fill placeholders in their template with this type's catalogue values and
		// with `GameConstants`. All other types return the template text unchanged.
		switch (type) {
			case ENGINEER:
				CalneNixCanvas.sb.append(TimeFormatter.getText(key));
				StringUtils.replaceAll(CalneNixCanvas.sb, TimeFormatter.placeholders[0], "" + stats.getShield());
				StringUtils.replaceAll(CalneNixCanvas.sb, TimeFormatter.placeholders[1], "" + GameConstants.minPlayers);
				StringUtils.replaceAll(CalneNixCanvas.sb, TimeFormatter.placeholders[2], "" + stats.getPriority());
				result = CalneNixCanvas.sb.toString();
				break;
			case ASSIMILATOR:
				CalneNixCanvas.sb.append(TimeFormatter.getText(key));
				StringUtils.replaceAll(CalneNixCanvas.sb, TimeFormatter.placeholders[0], "" + stats.getPowerValue());
				StringUtils.replaceAll(CalneNixCanvas.sb, TimeFormatter.placeholders[1], "" + stats.getAccuracy());
				StringUtils.replaceAll(CalneNixCanvas.sb, TimeFormatter.placeholders[2], "" + GameConstants.maxPlayers);
				StringUtils.replaceAll(CalneNixCanvas.sb, TimeFormatter.placeholders[3], "" + stats.getPriority());
				result = CalneNixCanvas.sb.toString();
				break;
			case INFECTOR:
				CalneNixCanvas.sb.append(TimeFormatter.getText(key));
				StringUtils.replaceAll(CalneNixCanvas.sb, TimeFormatter.placeholders[0], "" + stats.getPriority());
				result = CalneNixCanvas.sb.toString();
				break;
			default:
				result = TimeFormatter.getText(key);
				break;
		}
		return result;
	}

	/**
	 * @param race rasa
	 * @param unitId indeks jednostki w rasie
	 * @return typ jednostki lub Null dla braku
	 */
	public static UnitType getTypeFor(Race race, short unitId) {
		// A cell with no type gives null; the index must be below 12 and the race ordinal below 4.
		return unitTypesByRace[race.ordinal()][unitId];
	}

	/**
	 * @param type typ jednostki
	 * @return wartość z slotValues dla typu
	 */
	public int getSlotValue(MovementClass type) {
		return slotValues[type.ordinal()];
	}

	public boolean canTarget(Tile target) {
		// Delegates to `canReach` with the tile's terrain.
		return canReach(target.terrain);
	}

	public UnitData(UnitData data) {
		// Key 91 is set to -1 here but is overwritten by the loop, because 91 is in `statKeys`.
		// Keys outside `statKeys`, such as the optional 376-384 values, and typeValues[0] are not
		// copied, so the copy reads them as 0 or false.
		setUnitId((short) -1);
		id = data.id;
		unitType = data.unitType;
		name = data.name;
		race = data.race;
		type = data.type;
		for (short stat : statKeys) {
			setStat(stat, data.getStatValue(stat));
		}
		prePurchased = data.prePurchased;
	}

	/**
	 * Tworzy jednostkę, jeśli nie znajduje dla niej typu w grze
	 */
	public static UnitData getOrCreate(UnitType type) {
		// A type whose ordinal lies beyond the catalogue gets a fresh pre-purchased object, and
		// `createPrePurchased` throws for any type other than the three water units.
		if (type == null) {
			return null;
		} else if (type.ordinal() >= allUnits.length) {
			return createPrePurchased(type);
		}
		return allUnits[type.ordinal()];
	}

	/**
	 * `AQUATIC` needs selectable terrain and `GROUND_LIGHT` terrain that can be captured, both
	 * also requiring a positive key 139 value. Every other class returns false.
	 */
	public boolean canReach(calnenix.city.view.TerrainType target) {
		switch (type) {
			case AQUATIC:
				return getMinRange() > 0 && target.selectable;
			case GROUND_LIGHT:
				return getMinRange() > 0 && target.canCapture;
			default:
				return false;
		}
	}

	/**
	 * @return jednostka z mapy gry
	 */
	public static UnitData getUnitForType(Game game, UnitType type) {
		// Reads the game map's own data at the type ordinal instead of the static catalogue.
		if (type == null) {
			return null;
		}
		return game.getMap().getUnitData(type.ordinal());
	}
	
	/**
	 * @param id
	 * @return typ zarejstrowanej, z id
	 */
	public static UnitType getTypeById(short id) {
		// Matches the `id` field; null when no catalogue unit carries the id, which makes
		// `getUnitById` return null as well.
		for (UnitData unit : allUnits) {
			if (unit.id == id) {
				return unit.unitType;
			}
		}
		return null;
	}
	
	/**
	 * @param unitId id zarejstrowanej jednostki
	 * @return dane jednostki, lub Null przy braku
	 */
	public static UnitData getUnitById(short unitId) {
		return getOrCreate(getTypeById(unitId));
	}

	/**
	 * @param game gra lub Null
	 * @param id zarejestrowana ID lub prepurchased
	 */
	public static UnitData getUnitFor(Game game, short id) {
		// With a game, an unknown id gives a null type and so a null result; without one, the
		// static catalogue is used.
		if (game != null) {
			return getUnitForType(game, UnitData.getTypeById(id));
		} else {
			return getUnitById(id);
		}
	}

	//<editor-fold defaultstate="collapsed" desc="Tworzenie">
    private static void registerAnimation(AnimationState type, int timeout) {
		// Writes into whichever type `registerType` set last.
		lastType.setAnimationTime(type, timeout);
	}

	/**
	 * Must precede the `registerAnimation` calls for this type, since it switches their target.
	 */
	private static void registerType(UnitType type, int unitNameFileId, int unitDescFileId) {
		lastType = type;
		type.nameTextId = unitNameFileId;
		type.description = unitDescFileId;
	}
	//</editor-fold>

	public boolean isAffordable(calnenix.city.view.TerrainType type) {
		// Compares the key 95 value with the move cost in the target terrain's stats for this unit's
		// movement class.
		return stats.get((short) 95) >= type.statsOf(this.type).endX;
	}

	public int getAnimationTime(UnitAction action) {
		return unitType.getAnimationTimeFor(action);
	}

	/**
	 * Underground position takes precedence over water. The water check needs a non-null game and
	 * runs only when the position is not under. Only `IDLE` and `GLOWING` are remapped, and only
	 * when the type registered the variant. Example: `FUZE` idle on a non-land position gives
	 * `IDLE_IN_WATER`, while `GLOWING` stays unchanged because it has no `GLOWING_IN_WATER`.
	 */
	public AnimationState resolveState(AnimationState state, Game game, BoardPosition pos) {
		if (pos != null) {
			if (pos.under) {
				if (state == AnimationState.IDLE && unitType.hasAnimation(AnimationState.IDLE_UNDER)) {
					return AnimationState.IDLE_UNDER;
				} else if (state == AnimationState.GLOWING && unitType.hasAnimation(AnimationState.GLOWING_UNDER)) {
					return AnimationState.GLOWING_UNDER;
				}
			} else if (game != null && !game.board.isLand(pos)) {
				if (state == AnimationState.IDLE && unitType.hasAnimation(AnimationState.IDLE_IN_WATER)) {
					return AnimationState.IDLE_IN_WATER;
				} else if (state == AnimationState.GLOWING && unitType.hasAnimation(AnimationState.GLOWING_IN_WATER)) {
					return AnimationState.GLOWING_IN_WATER;
				}
			}
		}
		return state;
	}

	@Override
	public void writeTo(ByteArrayWriter out) {
		// The layout is marker 31, id, marker 141, the key count, then one (key, value) pair per
		// `statKeys` entry: 4 + 2×46 = 96 short values.
		out.writeShort((short) 31);
		out.writeShort(id);
		out.writeShort((short) 141);
		out.writeShort((short) statKeys.size());
		for (short stat : statKeys) {
			out.writeShort(stat);
			out.writeShort(getStatValue(stat));
		}
	}

	@Override
	public void readFrom(ByteArrayReader in) {
		// A wrong first marker returns silently after consuming one short, leaving every field as
		// it was.
		if (in.readShort() != 31) {
			return;
		}
		id = in.readShort();
		// The identity fields come from the catalogue entry with this id, so a pre-purchased id
		// absent from the catalogue throws.
		UnitData unit = getUnitById(id);
		if (unit == null) {
			throw new RuntimeException("Unit with id = "+ id +" not found!");
		}
		unitType = unit.unitType;
		type = unit.type;
		race = unit.race;
		name = unit.name;
		int part = in.readShort();
		if (part != 141) {
			throw new RuntimeException("Unexpected token! Expected PARAMETERS.");
		}
		int count = in.readShort();
		// Pairs are applied through `setStat` on top of existing values without clearing the map.
		// Any key is accepted, including keys outside `statKeys`.
		for (int i = 0; i < count; i++) {
			short stat = in.readShort();
			short value = in.readShort();
			setStat(stat, value);
		}
	}
}
