/*
 * Holds the map-browser filter: player count, map size, rating, map type, theme index, minimum
 * author rank, sort-order index and a free-text filter. setFilter validates and assigns the filter
 * fields, while readFrom and writeTo use a versioned int layout that load and save keep in storage
 * record 23. The class also owns the shared comparator instances and the fun-factor score cached
 * on each MapInfo. textFilter is transient and never serialized, so copyFrom copies it separately.
 */
package calnenix.map;

import app.AppContext;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import java.util.Comparator;
import tbs.scene.util.BitUtils;
import calnenix.city.view.GameMap.MapSize;
import calnenix.city.view.GameMap.MapType;
import calnenix.city.view.MapInfo;

public class MapFilter extends ByteSerializer {
	/**
	 * Upper bound for theme indexes accepted by setFilter; with the five themes this is 4.
	 */
	private final static int maxThemeIndex = MapTheme.values().length - 1;
	public static final Comparator<MapInfo> funFactorOrder = new FunFactorComparator();
	public static final Comparator<MapInfo> authorScoreOrder = new AuthorScoreComparator();
	public static final Comparator<MapInfo> timesPlayedOrder = new TimesPlayedComparator();
	public static final Comparator<MapInfo> nameOrder = new NameComparator();
	public static final Comparator<MapInfo> fileNameOrder = new FileNameComparator();
	public static final Comparator<MapInfo> maxPlayersOrder = new MaxPlayersComparator();
	/**
	 * Indexed by orderComparatorIndex and lined up position by position with labelIds and iconIds.
	 * setFilter clamps the index using labelIds.length, so all three arrays must keep the same
	 * length. maxPlayersOrder is not in this list.
	 */
	public static final Comparator<MapInfo>[] orderComparators = new Comparator[]{
			funFactorOrder,
			nameOrder,
			timesPlayedOrder,
			authorScoreOrder,
			fileNameOrder,
	};

	public final static int[] labelIds = {697, 696, 698, 700, 699};
	public final static int[] iconIds = {163, 160, 162, 161, 164};

	public int playerNumber;
	public MapSize size;
	public int rating;
	public MapType type;
	public int theme;
	public int minimumAuthorRank;
	public int orderComparatorIndex;
	/**
	 * Not written by writeTo, so load never restores it and copyFrom has to assign it directly.
	 */
	public transient String textFilter = "";

	/**
	 * Version tag of the serialized filter data.
	 */
	public final static int cacheVersion = 3;
	
	/**
	 * total counts both ratingCount and ratingSum. The average is ratingSum * 100 / total, and the
	 * weight is total capped at 1290, which keeps the cube within int range. Example: sum 30,
	 * count 10 gives total 40, average 3000 / 40 = 75, and 40 cubed = 64000, so the score is 75
	 * plus floorLog2(64000). When total is 0, both the average and the weight are 0.
	 */
	private static int computeSortScore(int ratingSum, int ratingCount) {
        int total = ratingCount + ratingSum;
        int averageScore = total == 0 ? 0 : ratingSum * 100 / total;
        int weightWA = total > 1290 ? 1290 : total;
        int score = averageScore + BitUtils.floorLog2(
                weightWA * weightWA * weightWA
        );
        return score;
    }

	/**
	 * Computes the score once and caches it in cachedIndex, where -1 means not yet computed. Later
	 * changes to ratingSum or ratingCount have no effect until cachedIndex is set back to -1. The
	 * result is narrowed to short.
	 */
	static int funFactor(MapInfo map) {
		if (map.cachedIndex == -1) {
			map.cachedIndex = (short) computeSortScore(map.ratingSum, map.ratingCount);
		}
		return map.cachedIndex;
	}

	private PersistentStorage storage() {
		return AppContext.get().getInputManager();
	}

	/**
	 * Defaults are 2 players, size XS, rating 0, type MAP, theme -1, author rank 0 and order index
	 * 0, which selects funFactorOrder.
	 */
	public MapFilter() {
		setFilter(2, MapSize.XS, 0, MapType.MAP, -1, 0, 0);
	}

	/**
	 * Clears the rating, theme and author rank filters for scenarios.
	 */
	public void resetIfScenario() {
		if (type == MapType.SCENARIO) {
			rating = 0;
			theme = -1;
			minimumAuthorRank = 0;
		}
	}

	/**
	 * setFilter clamps the index, but readFrom assigns whatever value it reads.
	 */
	public Comparator getOrderComparator() {
		return orderComparators[orderComparatorIndex];
	}

	/**
	 * Standard means any accepted player number other than 9 or 10.
	 */
	public boolean isStandard() {
		return !isNinePlayerFilter() && !isTenPlayerFilter();
	}

	public boolean isTenPlayerFilter() {
		return playerNumber == 10;
	}

	public boolean isNinePlayerFilter() {
		return playerNumber == 9;
	}

	/**
	 * Player number must be 0, 2, 3, 4, 6, 8, 9 or 10, rating 0 to 2, and theme -1 to
	 * maxThemeIndex. Otherwise a RuntimeException is thrown before any field changes.
	 * minimumAuthorRank is not checked, and size and type are not checked for null.
	 */
	public void setFilter(int playerNumber, MapSize size, int rating, MapType type, int themeIndex, int minimumAuthorRank, int orderComparatorIndex) {
		if (!isValidPlayerNumber(playerNumber) &&
				!isNinePlayers(playerNumber) &&
				!isTenPlayers(playerNumber)) {
			throw new RuntimeException("invalid MapFilter value for playerNumber:" + playerNumber);
		}
		if (rating < 0 || rating > 2) {
			throw new RuntimeException("invalid MapFilter value for rating:" + rating);
		}
		if (themeIndex < -1 || themeIndex > maxThemeIndex) {
			// -1 is allowed as well
			throw new RuntimeException("invalid MapFilter value for theme:" + themeIndex);
		}
		this.playerNumber = playerNumber;
		this.size = size;
		this.type = type;
		this.rating = rating;
		this.theme = themeIndex;
		this.minimumAuthorRank = minimumAuthorRank;
		// Clamps into 0..4, for example 7 becomes 4 and -3 becomes 0.
		this.orderComparatorIndex = Math.min(Math.max(0, orderComparatorIndex), labelIds.length - 1);
		// Runs last, so for scenarios it overrides the rating, theme and rank just passed in.
		resetIfScenario();
	}

	/**
	 * Unlike writeTo, this also compares textFilter, and hashCode covers the same fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || MapFilter.class != o.getClass()) return false;

		MapFilter filter = (MapFilter) o;

		if (playerNumber != filter.playerNumber) return false;
		if (size != filter.size) return false;
		if (rating != filter.rating) return false;
		if (theme != filter.theme) return false;
		if (type != filter.type) return false;
		if (minimumAuthorRank != filter.minimumAuthorRank) return false;
		if (orderComparatorIndex != filter.orderComparatorIndex) return false;
		if (textFilter != null ? !textFilter.equals(filter.textFilter) : filter.textFilter != null) return false;

		return true;
	}

	/**
	 * size and type must be non-null here, because their ordinals are read.
	 */
	@Override
	public int hashCode() {
		int result = playerNumber;
		result = 31 * result + size.ordinal();
		result = 31 * result + type.ordinal();
		result = 31 * result + rating;
		result = 31 * result + theme;
		result = 31 * result + minimumAuthorRank;
		result = 31 * result + orderComparatorIndex;
		result = 31 * result + (textFilter != null ? textFilter.hashCode() : 0);
		return result;
	}

	/**
	 * A missing record leaves the current fields as they are. A parse failure is only printed, and
	 * any fields assigned before the failure keep their new values.
	 */
	public void load() {
		byte[] data = storage().loadRecord(23);
		if (data != null) {
			try {
				read(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same record 23 that load reads.
	 */
	public void save() {
		storage().saveRecord(23, this.toByteArray());
	}

	@Override
	public String toString() {
		return "MapFilter{" +
				"playerNumber=" + playerNumber +
				", size=" + size +
				", rating=" + rating +
				", type=" + type +
				", theme=" + theme +
				", minimumAuthorRank=" + minimumAuthorRank +
				", orderComparatorIndex=" + orderComparatorIndex +
				", textFilter=" + textFilter +
				'}';
	}

	/**
	 * Depends only on player number and size; for example, 4 players and size XS give
	 * "maps_4players_sizeXS.bin".
	 */
	public String getFileName() {
		return "maps_" + playerNumber + "players_size" + size.name() + ".bin";
	}

	@Override
	public void readFrom(ByteArrayReader data) {
		int version = data.readInt();
		if (version == cacheVersion) {
			playerNumber = data.readInt();
			size = MapSize.values()[data.readInt()];
			type = MapType.values()[data.readInt()];
			rating = data.readInt();
			theme = data.readInt();
			minimumAuthorRank = data.readInt();
			orderComparatorIndex = data.readInt();
		}
	}

	@Override
	public void writeTo(ByteArrayWriter data) {
		// The version comes first so readFrom can reject other layouts before reading any field.
		data.writeInt(cacheVersion);
		data.writeInt(playerNumber);
		data.writeInt(size.ordinal());
		data.writeInt(type.ordinal());
		data.writeInt(rating);
		data.writeInt(theme);
		data.writeInt(minimumAuthorRank);
		data.writeInt(orderComparatorIndex);
	}

	public void copyFrom(MapFilter mapFilter) {
		// Copies through a byte round trip, which bypasses setFilter validation and the scenario
		// reset.
		this.read(mapFilter.toByteArray());
		this.textFilter = mapFilter.textFilter;
	}

	public static boolean isTenPlayers(int playerNumber) {
		return playerNumber == 10;
	}

	public static boolean isNinePlayers(int playerNumber) {
		return playerNumber == 9;
	}

	/**
	 * Covers only the standard counts; 9 and 10 are accepted separately by setFilter.
	 */
	public static boolean isValidPlayerNumber(int playerNumber) {
		return playerNumber == 0 ||
				playerNumber == 2 ||
				playerNumber == 3 ||
				playerNumber == 4 ||
				playerNumber == 6 ||
				playerNumber == 8;
	}
}
