/*
 * Keeps a static catalogue of playable maps and turns catalogue entries or map file paths into
 * GameMap instances. registerLevels must run first. It fills the lookup tables from built-in
 * .level paths, attaches AI distance file sets to some of them, then builds the ordered offline
 * list, which mixes registered levels with .map files read eagerly through loadMapFile. listMaps
 * and countMaps pick either the offline list or the list of levels that have a server id,
 * depending on the mode, and loadMapForPlayer indexes that same list. Registered levels are built
 * through MapStreamReader, while .map files are read through MapStorage into a BattleMap that is
 * copied into a fresh GameMap.
 */
package calnenix.city.view;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.util.text.StringUtils;
import calnenix.game.session.GameMode;
import calnenix.game.session.TimeFormatter;
import calnenix.ai.bot.Mission;
import calnenix.city.view.GameMap.MapSize;
import calnenix.map.BattleMap;
import calnenix.map.MapStorage;
import calnenix.mapio.MapStreamReader;

public class LevelRegistry {

	/**
	 * Every registered level in registration order, including those registered with id -1.
	 */
	private static final List<MapInfo> allLevels = new ArrayList<MapInfo>(70);
	/**
	 * Maps offered in offline mode. Its order is the index used by loadMapForPlayer and
	 * loadDefaultMap, so reordering the adds below changes which map an index selects. Entries are
	 * the shared registered objects or hidden entries from loadMapFile.
	 */
	private static final List<MapInfo> defaultMaps = new ArrayList<MapInfo>(70);

	/**
	 * Only levels registered with an id other than -1, in registration order; this is the list
	 * used outside offline mode.
	 */
	private static final List<MapInfo> numberedLevels = new ArrayList<MapInfo>(70);
	/**
	 * Keyed by the exact resource path given to registerLevel; Hashtable rejects null keys, so
	 * looking up a null path throws NullPointerException.
	 */
	private static final Hashtable<String, MapInfo> levelsByFile = new Hashtable<String, MapInfo>(70 * 3);
	/**
	 * Server id to level; a repeated id would replace the earlier entry here while both stay in
	 * numberedLevels.
	 */
	private static final Hashtable<Integer, MapInfo> levelsById = new Hashtable<Integer, MapInfo>(70 * 3);

	/**
	 * Fills every table and must run before any lookup, since the lists start empty. A second call
	 * appends every entry to the lists again, while the tables are overwritten. The blocks must
	 * keep this order: setAiPaths and the defaultMaps adds look levels up by path, so they only
	 * work after the matching registerLevel call.
	 */
	public static void registerLevels() {
		// built-in levels
		registerLevel("maps/levels/chatohill.level", "Chato Hill", MapSize.XS, 20, 2, true);
		registerLevel("maps/levels/scramble.level", "Scramble", MapSize.S, 58, 2, true);
		registerLevel("maps/levels/fullplanet.level", "Full Planet Original", MapSize.S, 69, 8, true);
		registerLevel("maps/levels/fourneighbors.level", "Four Neighbors", MapSize.XS, 37, 4, true);
		registerLevel("maps/levels/deadmonk.level", "Dead Monk", MapSize.XS, 57, 2, true);
		registerLevel("maps/levels/fortress.level", "Fortress", MapSize.XS, -1, 2, false);
		registerLevel("maps/levels/sandcastle.level", "Sand Castle", MapSize.M, 31, 4, true);
		registerLevel("maps/levels/harbor.level", "Harbor", MapSize.S, -1, 2, false);
		registerLevel("maps/levels/jungle.level", "Jungle", MapSize.XS, 17, 2, true);
		registerLevel("maps/levels/closerange.level", "Close Range", MapSize.XS, 25, 4, true);
		registerLevel("maps/levels/threeislands.level", "Three Islands", MapSize.L, 51, 3, true);
		registerLevel("maps/levels/forestwalkv2.level", "Forest Walk", MapSize.M, 74, 2, true);
		registerLevel("maps/levels/fullplanetv2.level", "Full Planet", MapSize.S, 80, 8, true);
		registerLevel("maps/levels/ariverruns.level", "A River Runs", MapSize.XL, 46, 2, true);
		registerLevel("maps/levels/greenisle.level", "Green Isle", MapSize.XS, 63, 2, true);
		registerLevel("maps/levels/thebog.level", "The Bog", MapSize.XS, 16, 2, true);
		registerLevel("maps/levels/kwairiverbridge.level", "Kwai River Bridge", MapSize.L, 70, 2, false);
		registerLevel("maps/levels/crossroads.level", "Crossroads", MapSize.M, 28, 3, true);
		registerLevel("maps/levels/volcanoisle.level", "Volcano Isle", MapSize.XS, 56, 8, true);
		registerLevel("maps/levels/usa.level", "USA", MapSize.XL, 61, 3, true);
		registerLevel("maps/levels/quintusv2.level", "Quintus", MapSize.XS, 82, 5, true);
		registerLevel("maps/levels/montevideo.level", "Montevideo", MapSize.S, -1, 2, false);
		registerLevel("maps/levels/forestwalk.level", "Forest walk", MapSize.M, -1, 2, false);
		registerLevel("maps/levels/landbridge.level", "Land bridge", MapSize.M, -1, 2, false);
		registerLevel("maps/levels/snakeway.level", "Snake way", MapSize.XS, -1, 2, false);
		registerLevel("maps/levels/tutorial.level", "Tutorial", MapSize.XS, -1, 2, false);
		registerLevel("maps/levels/thegreatwall.level", "The Great Wall", MapSize.M, 79, 2, true);
		registerLevel("maps/levels/hurtgenforest.level", "Hurtgen Forest", MapSize.XS, 39, 2, true);
		registerLevel("maps/levels/starlake.level", "StarLake", MapSize.S, 35, 6, true);
		registerLevel("maps/levels/desertisle.level", "Desert Isle", MapSize.XS, 22, 2, false);
		registerLevel("maps/levels/hourglass.level", "Hourglass", MapSize.L, 67, 3, true);
		registerLevel("maps/levels/triforce2.level", "Tri Force 2", MapSize.L, -1, 3, false);
		registerLevel("maps/levels/navalwar.level", "Naval War", MapSize.L, 29, 2, false);
		registerLevel("maps/levels/triforce1.level", "Triangles", MapSize.L, 60, 3, false);
		registerLevel("maps/levels/squarelake.level", "Square Lake", MapSize.L, 59, 4, true);
		registerLevel("maps/levels/mercury.level", "Mercury", MapSize.XS, 53, 4, true);
		registerLevel("maps/levels/quintus.level", "Quintus", MapSize.XS, -1, 5, false);
		registerLevel("maps/levels/tooclose.level", "Too Close", MapSize.XS, 64, 2, false);
		registerLevel("maps/levels/quatrosarenas.level", "Quatros Arenas", MapSize.M, 41, 4, true);
		registerLevel("maps/levels/traisle.level", "Traisle", MapSize.XS, 43, 3, true);
		registerLevel("maps/levels/rubiconcrossing.level", "Rubicon Crossing", MapSize.M, 42, 2, true);
		registerLevel("maps/levels/starvation.level", "Starvation", MapSize.XL, 72, 2, true);
		registerLevel("maps/levels/xisland.level", "X-Island", MapSize.S, 27, 4, true);
		registerLevel("maps/levels/goldrushv2.level", "Gold Rush", MapSize.M, 75, 2, true);
		registerLevel("maps/levels/desolate.level", "Desolate", MapSize.S, -1, 2, false);
		registerLevel("maps/levels/peninsulas.level", "Peninsulas", MapSize.S, 34, 6, true);
		registerLevel("maps/levels/lagunaniguel.level", "Laguna Niguel", MapSize.M, 71, 2, true);
		registerLevel("maps/levels/fourkeys.level", "Four Keys", MapSize.M, 48, 4, true);
		registerLevel("maps/levels/piriapolis.level", "Piriapolis", MapSize.S, 32, 2, true);
		registerLevel("maps/levels/peanutisle.level", "Peanut Isle", MapSize.M, 40, 4, true);
		registerLevel("maps/levels/marshes.level", "Marshes", MapSize.XS, 24, 2, false);
		registerLevel("maps/levels/laststand.level", "Last Stand", MapSize.S, -1, 2, false);
		registerLevel("maps/levels/basesgalorev2.level", "Bases Galore", MapSize.XS, 83, 6, true);
		registerLevel("maps/levels/rocky.level", "Rocky", MapSize.XS, 66, 2, true);
		registerLevel("maps/levels/landbridgev2.level", "Land Bridge", MapSize.M, 77, 2, true);
		registerLevel("maps/levels/butterfly.level", "Butterfly", MapSize.M, 45, 4, true);
		registerLevel("maps/levels/basesgalore.level", "Bases Galore", MapSize.XS, -1, 6, false);
		registerLevel("maps/levels/oasis.level", "Oasis", MapSize.S, 65, 4, true);
		registerLevel("maps/levels/fourquadrants.level", "Fourquad", MapSize.L, 18, 4, true);
		registerLevel("maps/levels/wildplains.level", "WildPlains", MapSize.XS, 73, 2, true);
		registerLevel("maps/levels/z_clash.level", "Clash", MapSize.XL, 68, 2, false);
		registerLevel("maps/levels/thermopylae.level", "Thermopylae", MapSize.L, 52, 2, false);
		registerLevel("maps/levels/goldrush.level", "Gold rush", MapSize.M, -1, 2, false);
		registerLevel("maps/levels/desolatev2.level", "Desolate", MapSize.S, 81, 2, true);
		registerLevel("maps/levels/thegreatwallv2.level", "The great wall v2", MapSize.M, -1, 2, false);
		registerLevel("maps/levels/montevideov2.level", "Montevideo", MapSize.M, 78, 2, true);
		registerLevel("maps/levels/octalwar.level", "Octal War", MapSize.XS, 55, 8, true);
		registerLevel("maps/levels/greenvalley.level", "Green Valley", MapSize.XS, 23, 2, false);
		registerLevel("maps/levels/harborv2.level", "Harbor", MapSize.S, 76, 2, false);
		registerLevel("maps/levels/atoll.level", "Atoll", MapSize.S, -1, 2, false);

		// AI path distance files
		setAiPaths("maps/levels/harborv2.level", new AiDistanceFiles(
				"maps/ai/path/harbordistancesgroundlight.bin", // ground light
				"maps/ai/path/harbordistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/harbordistancesaquatic.bin"));// aquatic
		// Each path given to setAiPaths must match a registerLevel path exactly; a misspelt path
		// makes the lookup return null and registration stops with NullPointerException.
		setAiPaths("maps/levels/wildplains.level", new AiDistanceFiles(
				"maps/ai/path/wildplainsdistancesgroundlight.bin", // ground light
				"maps/ai/path/wildplainsdistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/wildplainsdistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/thegreatwall.level", new AiDistanceFiles(
				"maps/ai/path/thegreatwalldistancesgroundlight.bin", // ground light
				"maps/ai/path/thegreatwalldistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/thegreatwalldistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/rocky.level", new AiDistanceFiles(
				"maps/ai/path/rockydistancesgroundlight.bin", // ground light
				"maps/ai/path/rockydistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/rockydistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/greenvalley.level", new AiDistanceFiles(
				"maps/ai/path/greenvalleydistancesgroundlight.bin", // ground light
				"maps/ai/path/greenvalleydistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/greenvalleydistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/kwairiverbridge.level", new AiDistanceFiles(
				"maps/ai/path/kwairiverbridgedistancesgroundlight.bin", // ground light
				"maps/ai/path/kwairiverbridgedistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/kwairiverbridgedistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/starvation.level", new AiDistanceFiles(
				"maps/ai/path/starvationdistancesgroundlight.bin", // ground light
				"maps/ai/path/starvationdistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/starvationdistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/lagunaniguel.level", new AiDistanceFiles(
				"maps/ai/path/lagunanigueldistancesgroundlight.bin", // ground light
				"maps/ai/path/lagunanigueldistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/lagunanigueldistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/ariverruns.level", new AiDistanceFiles(
				"maps/ai/path/ariverrunsdistancesgroundlight.bin", // ground light
				"maps/ai/path/ariverrunsdistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/ariverrunsdistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/tooclose.level", new AiDistanceFiles(
				"maps/ai/path/tooclosedistancesgroundlight.bin", // ground light
				"maps/ai/path/tooclosedistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/tooclosedistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/z_clash.level", new AiDistanceFiles(
				"maps/ai/path/clashdistancesgroundlight.bin", // ground light
				"maps/ai/path/clashdistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/clashdistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/landbridgev2.level", new AiDistanceFiles(
				"maps/ai/path/landbridgedistancesgroundlight.bin", // ground light
				"maps/ai/path/landbridgedistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/landbridgedistancesaquatic.bin"));// aquatic
		setAiPaths("maps/levels/navalwar.level", new AiDistanceFiles(
				"maps/ai/path/navalwardistancesgroundlight.bin", // ground light
				"maps/ai/path/navalwardistancesgroundheavy.bin", // ground heavy
				"maps/ai/path/navalwardistancesaquatic.bin"));// aquatic

		// getLevelByFile adds the shared registered entry, or null if the path were unregistered,
		// which ArrayList accepts. loadMapFile reads its .map file right now and adds a hidden
		// entry. Index 0 here is what firstDefaultMap builds.
		defaultMaps.add(getLevelByFile("maps/levels/deadmonk.level"));

		defaultMaps.add(loadMapFile("maps/new/ambush_tourney.map"));
		defaultMaps.add(loadMapFile("maps/new/arctic_antics.map"));
		defaultMaps.add(loadMapFile("maps/new/crash_landing.map"));
		defaultMaps.add(loadMapFile("maps/new/desolate_diamonds.map"));
		defaultMaps.add(loadMapFile("maps/new/joy_division.map"));

		defaultMaps.add(getLevelByFile("maps/levels/marshes.level"));
		defaultMaps.add(getLevelByFile("maps/levels/chatohill.level"));
		defaultMaps.add(getLevelByFile("maps/levels/piriapolis.level"));
		defaultMaps.add(getLevelByFile("maps/levels/mercury.level"));
		defaultMaps.add(getLevelByFile("maps/levels/thebog.level"));

		defaultMaps.add(getLevelByFile("maps/levels/jungle.level"));
		defaultMaps.add(getLevelByFile("maps/levels/hurtgenforest.level"));
		defaultMaps.add(getLevelByFile("maps/levels/greenisle.level"));
		defaultMaps.add(getLevelByFile("maps/levels/forestwalkv2.level"));
		defaultMaps.add(getLevelByFile("maps/levels/desertisle.level"));

		defaultMaps.add(getLevelByFile("maps/levels/montevideo.level"));
		defaultMaps.add(getLevelByFile("maps/levels/rubiconcrossing.level"));
		defaultMaps.add(getLevelByFile("maps/levels/scramble.level"));
		defaultMaps.add(getLevelByFile("maps/levels/thermopylae.level"));
		defaultMaps.add(getLevelByFile("maps/levels/desolate.level"));

		defaultMaps.add(getLevelByFile("maps/levels/goldrushv2.level"));
		defaultMaps.add(getLevelByFile("maps/levels/harborv2.level"));
		defaultMaps.add(getLevelByFile("maps/levels/wildplains.level"));
		defaultMaps.add(getLevelByFile("maps/levels/thegreatwall.level"));
		defaultMaps.add(getLevelByFile("maps/levels/rocky.level"));

		defaultMaps.add(getLevelByFile("maps/levels/greenvalley.level"));
		defaultMaps.add(getLevelByFile("maps/levels/kwairiverbridge.level"));
		defaultMaps.add(getLevelByFile("maps/levels/starvation.level"));
		defaultMaps.add(getLevelByFile("maps/levels/lagunaniguel.level"));
		defaultMaps.add(getLevelByFile("maps/levels/ariverruns.level"));

		defaultMaps.add(getLevelByFile("maps/levels/tooclose.level"));
		defaultMaps.add(getLevelByFile("maps/levels/z_clash.level"));
		defaultMaps.add(getLevelByFile("maps/levels/landbridgev2.level"));
		defaultMaps.add(getLevelByFile("maps/levels/navalwar.level"));

		defaultMaps.add(loadMapFile("maps/new/bases_galore_3.map"));
		defaultMaps.add(loadMapFile("maps/new/naval_wars_3.map"));
		defaultMaps.add(loadMapFile("maps/new/cold_trio.map"));
		defaultMaps.add(loadMapFile("maps/new/central_desert.map"));
		defaultMaps.add(loadMapFile("maps/new/ice_cold_caipiroska.map"));

		defaultMaps.add(loadMapFile("maps/new/bracket_x.map"));
		defaultMaps.add(getLevelByFile("maps/levels/fourneighbors.level"));
		defaultMaps.add(getLevelByFile("maps/levels/closerange.level"));
		defaultMaps.add(loadMapFile("maps/new/gotham_parks.map"));
		defaultMaps.add(loadMapFile("maps/new/requiem_of_war.map"));

		defaultMaps.add(loadMapFile("maps/new/arena_8.map"));
	}

	/**
	 * Paths act as unique keys. Registering the same path twice leaves two list entries, but only
	 * the later one can be reached by path. Any id other than -1, including other negative values,
	 * counts as numbered.
	 */
	private static void registerLevel(String path, String name, MapSize size, int id, int playerCount, boolean distances) {
		MapInfo level = MapInfo.createLocal(name, path);
		level.serverId = id;
		level.setSize(size);
		level.hasDistances = distances;
		level.maxPlayers = playerCount;
		allLevels.add(level);
		levelsByFile.put(path, level);
		if (id != -1) {
			numberedLevels.add(level);
			levelsById.put(id, level);
		}
	}

	/**
	 * Returns a copy, so callers may sort or remove items without touching the registry, though
	 * the MapInfo objects inside are still the shared ones. Offline mode gets defaultMaps and
	 * every other mode gets numberedLevels.
	 */
	public static List<MapInfo> listMaps(GameMode mode) {
		final List<MapInfo> list = mode.isOffline() ? defaultMaps : numberedLevels;
		return new ArrayList<MapInfo>(list);
	}

	public static MapInfo getLevelByFile(String fileName) {
		return levelsByFile.get(fileName);
	}

	/**
	 * Makes the same choice as listMaps, so this count bounds the indexes loadMapForPlayer accepts
	 * for that mode.
	 */
	public static int countMaps(GameMode mode) {
		final List<MapInfo> list = mode.isOffline() ? defaultMaps : numberedLevels;
		return list.size();
	}

	/**
	 * The int is boxed for the lookup; an unknown id gives null.
	 */
	public static MapInfo getLevelById(int map) {
		return levelsById.get(map);
	}

	/**
	 * Every registered-level load passes through here; a null entry from a failed lookup is handed
	 * on unchanged.
	 */
	public static GameMap buildBoard(MapInfo map) {
		return MapStreamReader.createMap(map);
	}

	public static boolean hasLevelId(int levelId) {
		return levelsById.containsKey(levelId);
	}

	/**
	 * Builds index 0 of defaultMaps, the Dead Monk level added first above; throws
	 * IndexOutOfBoundsException if registerLevels has not run.
	 */
	public static GameMap firstDefaultMap() {
		return buildBoard(defaultMaps.get(0));
	}

	/**
	 * Gives the first level registered with an id, Chato Hill (id 20), because numberedLevels
	 * keeps registration order.
	 */
	public static GameMap firstNumberedLevel() {
		return buildBoard(numberedLevels.get(0));
	}

	/**
	 * mapIndex indexes the list for the mode, so it must be below countMaps(mode). Entries marked
	 * hidden, as loadMapFile marks them, are re-read from their .map file through loadDefaultMap.
	 * All others are built by buildBoard.
	 */
	public static GameMap loadMapForPlayer(GameMode mode, int mapIndex) {
		final List<MapInfo> maps = listMaps(mode);
		final MapInfo mapInfo = maps.get(mapIndex);
		final GameMap map;
		if (mapInfo.hidden) {
			map = loadDefaultMap(mode, mapIndex);
		} else {
			map = buildBoard(maps.get(mapIndex));
		}
		return map;
	}

	/**
	 * Indexes defaultMaps directly, so mapIndex is taken in offline list order. The GameMap gets a
	 * new MapInfo rather than the catalogue entry, so setting file on it leaves defaultMaps
	 * unchanged.
	 */
	public static GameMap loadDefaultMap(GameMode mode, int mapIndex) {
		final MapStorage reader = new MapStorage();
		final BattleMap map = new BattleMap();
		reader.loadFromFile(map, defaultMaps.get(mapIndex).file);
		final GameMap gameMap = new GameMap(new MapInfo());
		gameMap.copyFrom(map);
		gameMap.info.file = defaultMaps.get(mapIndex).file;
		return gameMap;
	}

	/**
	 * Prepends paddingchar until the result reaches length. When inputstring is already that long
	 * or longer, the loop count is zero or negative and the string comes back unchanged. Example:
	 * padLeft(5, '0', "42") gives "00042".
	 */
	private static String padLeft(int length, char paddingchar, String inputstring) {
		StringBuilder sb = new StringBuilder();
		int foo = length - inputstring.length();
		for (int x = 0; x < foo; x++) {
			sb.append(paddingchar);
		}
		sb.append(inputstring);
		return sb.toString();
	}

	/**
	 * Builds a name from at most the first 19 characters of the map name, passed through
	 * StringUtils.capitalize, followed by a random number below 100000 padded to five digits.
	 * Example: a random value of 1234567 gives 1234567 % 100000 = 34567, and a value of 42 gives
	 * "00042".
	 */
	public static String generateFileName(GameMap map) {
		final String mapName = map.getName();
		final String limitedName;
		// room allocated to map name are the 19 first chars
		if (mapName.length() > 19) {
			limitedName = mapName.substring(0, 19);
		} else {
			limitedName = mapName;
		}
		return StringUtils.capitalize(limitedName) + padLeft(5, '0', String.valueOf(Math.abs(TimeFormatter.random.nextInt()) % 100000));
	}

	/**
	 * With useMapTheme, mapId is always read through MapStorage, so it must be a .map path, and
	 * the theme stored in that file is used. Otherwise the map is loaded by path, either a .map
	 * file or a registered level, and the mission's own theme and mapId overwrite the info.
	 */
	public static GameMap open(Mission mission) {
		if (mission.useMapTheme) {
			return loadMapWithTheme(mission.mapId);
		} else {
			final GameMap map = loadByPath(mission.mapId);
			map.info.setTheme(mission.getTheme());
			map.info.file = mission.mapId;
			return map;
		}
	}

	/**
	 * Same load as loadMapSetup, plus copying the BattleMap's theme onto the new info.
	 */
	public static GameMap loadMapWithTheme(String mapPath) {
		final MapStorage reader = new MapStorage();
		final BattleMap map = new BattleMap();
		reader.loadFromFile(map, mapPath);
		final GameMap gameMap = new GameMap(new MapInfo());
		gameMap.copyFrom(map);
		gameMap.info.setTheme(map.getTheme());
		gameMap.info.file = mapPath;
		return gameMap;
	}

	/**
	 * Chooses by suffix only. Names ending in .map are read from file; anything else must be a
	 * registered level path, or the null lookup result goes on to buildBoard.
	 */
	public static GameMap loadByPath(String mapName) {
		if (mapName.endsWith(".map")) {
			return loadMapSetup(mapName);
		} else {
			return buildBoard(getLevelByFile(mapName));
		}
	}

	/**
	 * The file is read into a BattleMap and then copied, so the returned GameMap carries a new
	 * MapInfo on which this method sets only file.
	 */
	public static GameMap loadMapSetup(String mapFile) {
		final MapStorage reader = new MapStorage();
		final BattleMap map = new BattleMap();
		reader.loadFromFile(map, mapFile);
		final GameMap gameMap = new GameMap(new MapInfo());
		gameMap.copyFrom(map);
		gameMap.info.file = mapFile;
		return gameMap;
	}

	/**
	 * Requires the level to be registered already; an unknown path makes getLevelByFile return
	 * null and the assignment throws NullPointerException.
	 */
	private static void setAiPaths(String levelFile, AiDistanceFiles mapFiles) {
		final MapInfo level = getLevelByFile(levelFile);
		level.distancesResource = mapFiles;
	}

	/**
	 * Loads the whole map only to obtain its MapInfo and then drops the GameMap. Setting hidden to
	 * true is what later makes loadMapForPlayer re-read this file instead of calling buildBoard.
	 */
	public static MapInfo loadMapFile(String file) {
		final MapStorage reader = new MapStorage();
		final BattleMap map = new BattleMap();
		reader.loadFromFile(map, file);
		final GameMap gameMap = new GameMap(new MapInfo());
		gameMap.copyFrom(map);
		MapInfo info = gameMap.info;
		info.file = file;
		info.hidden = true;
		return info;
	}

}
