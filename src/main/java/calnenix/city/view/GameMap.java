/*
 * Holds a game map as a grid of terrain tiles, plus start positions and unit groups for eight
 * player slots, and converts it to and from a binary stream. writeTo and readFrom use the same
 * fixed order: header, map info, author, tiles, start positions, unit groups, mission text and
 * unit-override JSON. readFrom skips the last two sections when fewer than two bytes remain.
 * copyFrom fills the map from a BattleMap instead. Mode flags come from substrings of the tags
 * text, and the offset helpers turn grid coordinates into staggered pixel positions.
 */
package calnenix.city.view;

import app.anim.Margin;
import app.anim.Size;
import app.collections.IntMap;
import app.resource.Base64Codec;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import calnenix.ai.bot.Mission;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.MutablePosition;
import calnenix.game.session.Player;
import calnenix.game.session.UnitData;
import calnenix.game.session.VictoryCondition;
import calnenix.map.BattleMap;
import calnenix.map.MapGridView;
import calnenix.map.MapTheme;
import calnenix.map.RaceLockList;
import calnenix.model.unit.UnitEntity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameMap extends ByteSerializer implements MapGridView {

	/**
	 * One column of zero rows, so tiles[0].length in getRows, getTile and isInside gives 0 instead
	 * of failing; isValid also compares tiles against this array by identity.
	 */
	public static final Tile[][] EMPTY_TILES = new Tile[1][0];
	/**
	 * Sentinel instance; isValid compares against it by identity.
	 */
	public static final GameMap INVALID = new GameMap(new MapInfo());
	public MapInfo info;
	public Player author;
	public int turnLimit;
	public int scale;
	public String tags;
	public short playerCount;
	public short width,  height;
	public VictoryCondition startMode;
	/**
	 * Indexed by player slot 0 to 7; a null slot means no starts, is written as count 0 and is
	 * read back as null.
	 */
	public final ArrayList<BoardPosition>[] playerStarts;
	/**
	 * Per player slot, maps a group key to positions; copyUnitGroups uses the unit type index as
	 * the key.
	 */
	public final IntMap<ArrayList<BoardPosition>>[] unitGroups;
	public RaceLockList settings;
	/**
	 * Starts as UnitData.getAll(); copyFrom, setUnits and applyUnitOverrides replace it.
	 */
	private UnitData[] data;
	/**
	 * Indexed [x][y]; a null cell has no terrain and is stored as byte 0.
	 */
	private Tile[][] tiles;
	private long mapId;
	/**
	 * Base64 text that parseMission decodes.
	 */
	private String missionData;

	public GameMap(MapInfo result) {
		this.startMode = VictoryCondition.BASES;
		this.playerStarts = new ArrayList[8];
		this.unitGroups = new IntMap[8];
		this.data = UnitData.getAll();
		this.info = result;
		this.settings = new RaceLockList();
		// settings must exist before this call, because resetFields calls settings.reset(); the
		// eight slot arrays stay null until filled.
		this.resetFields();
	}

	private void clearPlayerStarts() {
		for (ArrayList<BoardPosition> arrayList : playerStarts) {
			if (arrayList != null)
				arrayList.clear();
		}
	}

	private void clearUnitGroups() {
		for (IntMap<ArrayList<BoardPosition>> intMap : unitGroups) {
			if (intMap != null)
				intMap.clear();
		}
	}

	/**
	 * Leaves mapId, missionData, info, unit data, start lists and group maps untouched; reset()
	 * clears the lists separately.
	 */
	private void resetFields() {
		this.tiles = EMPTY_TILES;
		this.width = 0;
		this.height = 0;
		this.startMode = VictoryCondition.BASES;
		this.playerCount = 0;
		this.turnLimit = 0;
		this.scale = 0;
		this.tags = "";
		this.author = new Player();
		this.settings.reset();
	}

	/**
	 * Writes exactly eight slots, each as a short count followed by that many positions, which is
	 * the layout readPlayerStarts expects.
	 */
	private void writePlayerStarts(ByteArrayWriter writer) {
		for (int i = 0; i < 8; i++) {
			final ArrayList<BoardPosition> arrayList = playerStarts[i];
			int size = arrayList == null ? 0 : arrayList.size();

			writer.writeShort((short) size);
			for (int j = 0; j < size; j++) {
				arrayList.get(j).writeTo(writer);
			}
		}
	}

	private void writeUnitOverrides(ByteArrayWriter writer) {
		writer.writeUTF(this.buildUnitOverrides());
	}

	/**
	 * Writes width*height bytes column by column, with 0 for null columns or tiles. For a 3x2 map
	 * the order is x0y0, x0y1, x1y0 and so on; readTiles maps 0 back to null.
	 */
	private void writeTiles(ByteArrayWriter writer) {
		for (int x = 0; x < width; x++) {
			if (tiles[x] != null) {
				for (int y = 0; y < height; y++) {
					Tile tile = tiles[x][y];
					writer.writeByte(tile == null ? (byte) 0 : tile.terrain.id);
				}
			} else {
				for (int y = 0; y < height; y++) {
					writer.writeByte((byte) 0);
				}
			}
		}
	}

	private void writeMissionData(ByteArrayWriter writer) {
		writer.writeUTF(missionData);
	}

	/**
	 * The order must match readHeader. The leading 4 is the format version, and readHeader rejects
	 * anything below it.
	 */
	private void writeHeader(ByteArrayWriter writer) {
		writer.writeInt(4);
		writer.writeLong(mapId);
		writer.writeShort(width);
		writer.writeShort(height);
		writer.writeShort((short) startMode.ordinal());
		writer.writeByte((byte) playerCount);
		writer.writeInt(turnLimit);
		writer.writeShort((short) scale);
		writer.writeUTF(tags);
		writer.writeInt(this.settings.getAllRaceLocks());
	}

	/**
	 * A negative count throws, and a zero count leaves the slot null. One MutablePosition serves
	 * as the read buffer for every entry.
	 */
	private void readPlayerStarts(ByteArrayReader reader) {
		final MutablePosition mutablePosition = new MutablePosition();
		for (int i = 0; i < 8; i++) {
			short listSize = reader.readShort();
			if (listSize < 0) {
				throw new RuntimeException();
			}
			ArrayList<BoardPosition> arrayList = null;
			if (listSize != 0) {
				arrayList = new ArrayList<>(listSize);
				for (int j = 0; j < listSize; j++) {
					mutablePosition.readFrom(reader);
					arrayList.add(mutablePosition.toPosition());
				}
			}
			playerStarts[i] = arrayList;
		}
	}

	/**
	 * An empty string means no overrides, so the unit data stays as it is.
	 */
	private void readUnitOverrides(ByteArrayReader reader) {
		String overridesJson = reader.readUTF();
		if (overridesJson.length() > 0) {
			applyUnitOverrides(overridesJson);
		}
	}

	/**
	 * Rejects negative dimensions and checks that width*height bytes remain before it allocates
	 * the grid.
	 */
	private void readTiles(ByteArrayReader reader) {
		if (width < 0 || height < 0 || !reader.canRead(width * height)) {
			throw new RuntimeException();
		}
		this.tiles = new Tile[width][height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				byte terrainTypeId = reader.readByte();
				Tile tile = terrainTypeId == 0 ? null : new Tile(TerrainType.forId(terrainTypeId), x, y);
				tiles[x][y] = tile;
			}
		}
	}

	private void readMissionData(ByteArrayReader reader) {
		missionData = reader.readUTF();
	}

	/**
	 * Fills fields in the order writeHeader wrote them and returns the version read; readFrom
	 * discards the returned value.
	 */
	private int readHeader(ByteArrayReader reader) {
		int mapVersion = reader.readInt();
		if (mapVersion < 4) {
			throw new RuntimeException();
		}
		this.mapId = reader.readLong();
		this.width = reader.readShort();
		this.height = reader.readShort();
		this.startMode = VictoryCondition.fromIndex(reader.readShort());
		this.playerCount = reader.readByte();
		this.turnLimit = reader.readInt();
		this.scale = reader.readShort();
		this.tags = reader.readUTF();
		this.settings.setRaceLocks(reader.readInt());
		return mapVersion;
	}

	/**
	 * Each slot holds a short group count; each group holds a short key, a short position count
	 * and the positions. Any negative count throws.
	 */
	private void readUnitGroups(ByteArrayReader reader) {
		final MutablePosition mutablePosition = new MutablePosition();
		for (int k = 0; k < 8; k++) {
			short groupCount = reader.readShort();
			if (groupCount < 0) {
				throw new RuntimeException();
			}
			IntMap<ArrayList<BoardPosition>> intMap = null;
			if (groupCount != 0) {
				intMap = new IntMap<>(groupCount * 2);
				for (int i = 0; i < groupCount; i++) {
					short unitGroup = reader.readShort();
					short unitCount = reader.readShort();
					if (unitCount < 0) {
						throw new RuntimeException();
					}
					ArrayList<BoardPosition> arrayList2 = new ArrayList<>((int) unitCount);
					intMap.put((int) unitGroup, arrayList2);
					for (int j = 0; j < unitCount; j++) {
						mutablePosition.readFrom(reader);
						arrayList2.add(mutablePosition.toPosition());
					}
				}
			}
			unitGroups[k] = intMap;
		}
	}

	public int getMaxPlayers() {
		return this.info.ratingSum;
	}

	public int getMinPlayers() {
		return this.info.revision;
	}

	public int getTertiaryStat() {
		return getMinPlayers();
	}

	/**
	 * Returns one flag per terrain id, set when at least one tile has that terrain.
	 */
	public boolean[] getUsedTerrains() {
		boolean[] array = new boolean[TerrainType.ALL.length];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				final Tile tile = tiles[i][j];
				if (tile != null) {
					// Every tile id must be below TerrainType.ALL.length.
					array[tile.terrain.id] = true;
				}
			}
		}
		return array;
	}

	/**
	 * Tags "#ZOMBIE12 #BLITZ" give 12. A bare "#ZOMBIE", or tags without that text, give -1.
	 */
	public int getZombieCount() {
		if (this.getTags() != null && this.isZombie()) {
			final Matcher matcher = Pattern.compile("#ZOMBIE(\\d+)").matcher(this.getTags());
			if (matcher.find()) {
				return Integer.parseInt(matcher.group(1));
			}
		}
		return -1;
	}

	public boolean isBlitz() {
		return this.getTags().contains("#BLITZ");
	}

	/**
	 * Both conditions are needed: the type must not be MAP and the tags must contain "#SPC".
	 */
	public boolean isSpecial() {
		return this.getType() != MapType.MAP && this.getTags().contains("#SPC");
	}

	public boolean isTeamSpecial() {
		return this.isSpecial() && this.getTags().contains("#TEAM");
	}

	public boolean isTutorial() {
		return this.getTags().contains("#TUTORIAL");
	}

	public boolean isZombie() {
		return this.getTags().contains("#ZOMBIE");
	}

	/**
	 * Returns null for null or empty text. A decode or read failure is printed and then rethrown
	 * as NumberFormatException.
	 */
	public Mission parseMission() {
		if (this.getMissionData() != null && !this.getMissionData().isEmpty()) {
			Mission mission = new Mission();
			try {
				mission.read(Base64Codec.decode(this.getMissionData()));
			} catch (Exception e) {
				e.printStackTrace();
				throw new NumberFormatException("Mission read error");
			}
			return mission;
		}
		return null;
	}

	/**
	 * JSON keys are unit type ordinals as strings, holding stat keys as strings with short values.
	 * For example {"3":{"7":12}} sets stat 7 to 12 on the unit whose type ordinal is 3. Unit data
	 * is replaced with UnitData.copyAll() before any stat is set. Any exception is printed and
	 * gives false, and by then the replacement may already have happened.
	 */
	public boolean applyUnitOverrides(String overridesJson) {
		try {
			JSONObject propertyMap = (JSONObject) new JSONParser().parse(overridesJson);
			setUnits(UnitData.copyAll());
			for (UnitData unitData : this.getUnits()) {
				String typeId = String.valueOf(unitData.unitType.ordinal());
				if (propertyMap.containsKey(typeId)) {
					JSONObject overrides = (JSONObject) propertyMap.get(typeId);
					for (short statKey : UnitData.statKeys) {
						String statName = String.valueOf(statKey);
						if (overrides.containsKey(statName)) {
							unitData.setStat(statKey, Short.parseShort(overrides.get(statName).toString()));
						}
					}
				}
			}
			return true;
		} catch (ParseException parseException) {
			parseException.printStackTrace();
			return false;
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}
	}

	/**
	 * Bounds come from the array itself, not from width and height; coordinates outside give null.
	 */
	public Tile getTile(int x, int y) {
		int dx = tiles.length;
		int dy = tiles[0].length;
		return x < 0 || y < 0 || x >= dx || y >= dy ? null : tiles[x][y];
	}

	public void setMissionData(String missionData) {
		this.missionData = missionData;
	}

	/**
	 * Discards all existing tiles; the dimensions are stored as shorts.
	 */
	public void resize(int width, int height) {
		this.tiles = new Tile[width][height];
		this.width = (short) width;
		this.height = (short) height;
	}

	/**
	 * Integer division, so 5 players give 2.
	 */
	public int getTeamSize() {
		return this.playerCount / 2;
	}

	public UnitData getUnit(int index) {
		return this.data[index];
	}

	@Override
	public int getColumns() {
		return this.tiles.length;
	}

	/**
	 * The order must mirror writeTo. The author is read, then copied into info. Mission data and
	 * overrides are read only while at least two bytes remain, so shorter streams still load.
	 */
	@Override
	public void readFrom(ByteArrayReader reader) {
		this.readHeader(reader);
		this.info.readFrom(reader);
		this.author = new Player();
		this.author.readFrom(reader);
		this.info.copyPlayerInfo(this.author);
		this.readTiles(reader);
		this.readPlayerStarts(reader);
		this.readUnitGroups(reader);
		if (!reader.canRead(2)) {
			return;
		}
		this.readMissionData(reader);
		if (!reader.canRead(2)) {
			return;
		}
		this.readUnitOverrides(reader);
	}

	/**
	 * width and height are set before copyTiles, which sizes the grid from them. Starts and groups
	 * are appended to any existing lists, so earlier entries remain unless reset ran first.
	 */
	public void copyFrom(BattleMap map) {
		this.width = (short) map.getColumns();
		this.height = (short) map.getRows();
		this.playerCount = (short) map.maxPlayers;
		this.info.name = map.getName();
		this.startMode = map.defeatMode;
		this.turnLimit = map.creditsAtStart;
		this.scale = map.creditsPerBase;
		this.settings.setRaceLocks(map.raceLocks.getAllRaceLocks());
		this.info.setTheme(map.getTheme());
		this.tags = map.getNotes();
		this.data = map.setups;
		this.copyTiles(map);
		this.copyPlayerStarts(map);
		this.copyUnitGroups(map);
	}

	public void setUnits(UnitData[] units) {
		this.data = units;
	}

	public Player getAuthor() {
		return this.author;
	}

	public String getName() {
		return this.info != null ? this.info.name : "";
	}

	@Override
	public int getRows() {
		return this.tiles[0].length;
	}

	public MapTheme getTheme() {
		return this.info.getTheme();
	}

	public MapType getType() {
		return this.info.type;
	}

	public UnitData[] getUnits() {
		return this.data;
	}

	public boolean isInside(int x, int y) {
		int dx = tiles.length;
		int dy = tiles[0].length;
		return x >= 0 && y >= 0 && x < dx && y < dy;
	}

	public boolean isRated() {
		return this.info.hasDistances;
	}

	/**
	 * True only when this is not INVALID and tiles has been replaced by readTiles, resize or
	 * copyFrom.
	 */
	public boolean isValid() {
		return this != GameMap.INVALID && this.tiles != GameMap.EMPTY_TILES;
	}

	public void reset() {
		this.resetFields();
		this.clearPlayerStarts();
		this.clearUnitGroups();
	}

	/**
	 * Covers only units whose isCurrentType() is false, and only stats that differ from
	 * UnitData.getStat for their type. It uses the key scheme applyUnitOverrides reads and returns
	 * null when no unit qualifies.
	 */
	public String buildUnitOverrides() {
		JSONObject propertyMap = new JSONObject();
		for (UnitData unitData : data) {
			if (!unitData.isCurrentType()) {
				JSONObject unitOverrides = new JSONObject();
				propertyMap.put(unitData.unitType.ordinal(), unitOverrides);
				for (short statKey : UnitData.statKeys) {
					if (unitData.getStatValue(statKey) != UnitData.getStat(unitData.unitType , statKey)) {
						unitOverrides.put(statKey, unitData.getStatValue(statKey));
					}
				}
			}
		}
		if (!propertyMap.isEmpty()) {
			return propertyMap.toJSONString();
		}
		return null;
	}

	public Tile getTileAt(BoardPosition position) {
		return position != null ? this.getTile(position.x, position.y) : null;
	}

	/**
	 * Halves scale+5 and rounds down to a multiple of 5: scale 100 gives 105/2=52, minus 52%5=2,
	 * giving 50; scale 37 gives 21, minus 1, giving 20.
	 */
	public int getRoundedScale() {
		final int scale2 = this.scale;
		int n = (scale2 + 5) / 2;
		final int n2 = n % 5;
		return n - n2;
	}

	public boolean isPositionInside(BoardPosition position) {
		return this.isInside(position.x, position.y);
	}

	/**
	 * Checks only slot 0.
	 */
	public boolean hasPlayerData() {
		return this.isValid() && (this.playerStarts[0] != null || this.unitGroups[0] != null);
	}

	public int getTurnLimit() {
		return this.turnLimit;
	}

	public int getScale() {
		return this.scale;
	}

	@Override
	public String toString() {
		return this.info != null ? this.info.toString() : "UniMap" + super.toString();
	}

	public long getMapId() {
		return this.mapId;
	}

	public Tile[][] getTiles() {
		return this.tiles;
	}

	/**
	 * serverId 12750 gives dir1=12 and dir2=(25%2)*5=5, so "maps/12k5/12750.bin"; the second
	 * folder is 0 or 5 by the 500-block. Maps that are not user maps give null.
	 */
	public String getMapFilePath() {
		if (!this.info.userMap) {
			return null;
		}
		int dir1 = this.info.serverId / 1000;
		int dir2 = this.info.serverId / 500 % 2 * 5;
		return "maps/" + dir1 + "k" + dir2 + "/" + this.info.serverId + ".bin";
	}

	public int getPlayerCount() {
		return this.playerCount;
	}

	public String getMissionData() {
		return this.missionData;
	}

	public int getPlayerLimit() {
		return this.info.ratingCount;
	}

	public String getTags() {
		return tags == null ? "" : tags;
	}

	public static enum AccessMode {

		VIEW_ONLY,
		TAKE_ACTION;
	}

	public static enum MapSize {

		XS(  0),
		S( 80),
		M(110),
		L(160),
		XL(240),
		ALL( 1025);
		private final int limit;

		private MapSize(int theLimit) {
			this.limit = theLimit;
		}
	}

	public static enum Polarity {

		NONE,
		POSITIVE,
		NEGATIVE;

		/**
		 * Clamps out-of-range indexes: -3 gives NONE and 9 gives NEGATIVE.
		 */
		public static Polarity fromClampedIndex(int i) {
			i = Math.max(0, Math.min(i, values().length - 1));
			return values()[i];
		}
	}

	public static enum MapType {

		MAP,
		SCENARIO,
		CUSTOM_STATS;

		/**
		 * Builds a new array on each call.
		 */
		public static MapType[] copyValues() {
			return new MapType[]{MAP, SCENARIO, CUSTOM_STATS };
		}

		public static MapType fromClampedIndex(int i) {
			i = Math.max(0, Math.min(i, values().length - 1));
			return values()[i];
		}
	}

	/**
	 * Skips units whose position has no tile. Groups units by owner slot, which must be 0 to 7,
	 * then by type index, creating the map and list on first use.
	 */
	private void copyUnitGroups(BattleMap map) {
		for (UnitEntity unit : map.getUnits()) {
			if (getTileAt(unit.position) != null) {
				final IntMap<ArrayList<BoardPosition>> intMap = unitGroups[unit.owner];
				IntMap<ArrayList<BoardPosition>> intMap2 = intMap == null ? (unitGroups[unit.owner] = new IntMap<ArrayList<BoardPosition>>(16)) : intMap;
				final int n = unit.type.getIndex();
				ArrayList<BoardPosition> arrayList = intMap2.get(n);
				if (arrayList == null) {
					arrayList = new ArrayList<>();
					intMap2.put(n, arrayList);
				}
				arrayList.add(unit.position);
			}
		}
	}

	/**
	 * player must be a slot from 0 to 7; the list is created on first use.
	 */
	public void addPlayerStart(int player, int x, int y) {
		if (this.playerStarts[player] == null) {
			this.playerStarts[player] = new ArrayList<>();
		}
		final BoardPosition location = BoardPosition.get(x, y);
		this.playerStarts[player].add(location);
	}

	/**
	 * Adjusts an x coordinate to a pixel using given zoom.
	 */
	public int rowOffset(int x, int y, int zoom) {
		// x=3, zoom 40: row y=1 gives 120+20=140 and y=2 gives 120. A negative odd y has y%2 of -1
		// and gets no shift.
		int offset = x * zoom;
		if (y % 2 > 0) {
			offset += zoom >> 1;
		}
		return offset;
	}

	private void copyPlayerStarts(BattleMap map) {
		for (UnitEntity unit : map.getBases()) {
			if (getTileAt(unit.position) != null) {
				ArrayList<BoardPosition> arrayList = playerStarts[unit.owner];
				if (arrayList == null) {
					arrayList = new ArrayList<>();
					playerStarts[unit.owner] = arrayList;
				}
				arrayList.add(unit.position);
			}
		}
	}

	/**
	 * Keys come in the order copyKeys fills them, and each key and count is narrowed to a short,
	 * matching readUnitGroups.
	 */
	private void writeUnitGroups(ByteArrayWriter writer) {
		for (int i = 0; i < 8; i++) {
			final IntMap<ArrayList<BoardPosition>> intMap = unitGroups[i];
			int n = intMap == null ? 0 : intMap.size();
			writer.writeShort((short) n);
			if (n != 0) {
				int[] keys = new int[n];
				intMap.copyKeys(keys);
				for (int j = 0; j < n; j++) {
					int key = keys[j];
					writer.writeShort((short) key);
					ArrayList<BoardPosition> arrayList = intMap.get(key);
					int size = arrayList.size();
					writer.writeShort((short) size);
					for (int k = 0; k < size; ++k) {
						arrayList.get(k).writeTo(writer);
					}
				}
			}
		}
	}

	public void addUnitGroupEntry(int player, int category, int x, int y) {
		IntMap<ArrayList<BoardPosition>> intMap = unitGroups[player];
		if (intMap == null) {
			unitGroups[player] = intMap = new IntMap<>(4);
		}
		if (intMap.get(category) == null) {
			intMap.put(category, new ArrayList<BoardPosition>());
		}
		intMap.get(category).add(BoardPosition.of(x, y, false));
	}

	/**
	 * Cells whose terrain is INVALID stay null.
	 */
	private void copyTiles(BattleMap map) {
		this.tiles = new Tile[width][height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				final TerrainType cellAtXY = map.getCellAtXY(x, y);
				if (cellAtXY != TerrainType.INVALID) {
					tiles[x][y] = new Tile(cellAtXY, x, y);
				}
			}
		}
	}

	/**
	 * Checks against tiles[x].length per column, so it handles EMPTY_TILES and any coordinate
	 * outside the grid by returning INVALID.
	 */
	@Override
	public TerrainType getCellAtXY(int x, int y) {
		TerrainType type = TerrainType.INVALID;
		if (x >= 0 && y >= 0 && x < tiles.length && y < tiles[x].length) {
			final Tile tile = tiles[x][y];
			if (tile != null) {
				type = tile.terrain;
			}
		}
		return type;
	}

	public void setMapId(long mapId) {
		this.mapId = mapId;
	}

	/**
	 * The section order must stay in step with readFrom.
	 */
	@Override
	public void writeTo(ByteArrayWriter writer) {
		this.writeHeader(writer);
		this.info.writeTo(writer);
		this.author.writeTo(writer);
		this.writeTiles(writer);
		this.writePlayerStarts(writer);
		this.writeUnitGroups(writer);
		this.writeMissionData(writer);
		this.writeUnitOverrides(writer);
	}

	@Override
	public TerrainType getCellAt(BoardPosition position) {
		return this.getCellAtXY(position.x, position.y);
	}

	/**
	 * 20 columns, 10 rows, margin 1 on each side, zoom 40: right=19, bottom=9, leftOffset=40,
	 * topOffset=30, width=760+20-40=740, height=270+10-30=250.
	 */
	public Size computeViewOffset(Margin margin, int zoom) {
		int right = getColumns() - (int) margin.right;
		int bottom = getRows() - (int) margin.bottom;
		final int leftOffset = rowOffset((int) margin.left, 0, zoom);
		final int topOffset = columnOffset(0, (int) margin.top, zoom);
		final int right2 = rowOffset(right, 0, zoom) + zoom / 2 - leftOffset;
		final int bottom2 = columnOffset(0, bottom, zoom) + zoom / 4 - topOffset;
		return new Size(right2, bottom2);
	}

	/**
	 * Converts a y coordinate to a pixel offset; rows advance by three quarters of the zoom.
	 */
	public int columnOffset(int x, int y, int zoom) {
		// y=5, zoom 40 gives 600>>2=150; x does not affect the result.
		return ((y * zoom) * 3) >> 2;
	}

	public Tile[][] getGrid() {
		return getTiles();
	}

	public UnitData getUnitData(int index) {
		return getUnit(index);
	}

	public UnitData getUnitByIndex(int index) {
		return getUnit(index);
	}

	public TerrainType getTerrain(int x, int y) {
		return getCellAtXY(x, y);
	}

	/**
	 * Income of a headquarters, half the income of a base.
	 */
	public int getBonusIncome() {
		// Scale 100 gives 50 through getRoundedScale.
		return getRoundedScale();
	}
}
