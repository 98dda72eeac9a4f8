/*
 * Tallies one unit type's purchases and enemy and friendly kills for a player, keyed by unitId,
 * which alone defines equality and hash code. Entries come from the semicolon and comma text form
 * through parseAll, from the four-short binary form through readFrom, or are created by the player
 * stats; save and restore snapshot the values in a private copy.
 */
package calnenix.game.session;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import java.util.Set;
import calnenix.wbxml.TagNames;

/**
 * Statistics for a specific unit in a player in a game.
 */
public class GamePlayerUnitStats extends ByteSerializer implements TagNames, Encodable {
    public int unitId;
    public int purchasedCount;
    public int enemyKilled;
    public int friendlyKilled;
    private GamePlayerUnitStats savedState;

    /**
     * Expects exactly four comma-separated integers, e.g. "12,3,5,1" gives unit 12, 3 purchased, 5
     * enemy kills, 1 friendly; any other field count returns null, and a non-numeric field throws
     * NumberFormatException.
     */
    public static GamePlayerUnitStats parseString(final String data) {
        GamePlayerUnitStats stat = null;
        final String[] values = data.split(",");
        if (values.length == 4) {
            stat = new GamePlayerUnitStats();
            stat.unitId = Integer.parseInt(values[0]);
            stat.purchasedCount = Integer.parseInt(values[1]);
            stat.enemyKilled = Integer.parseInt(values[2]);
            stat.friendlyKilled = Integer.parseInt(values[3]);
        }
        return stat;
    }

    @Override
    public int getColumn() {
        return enemyKilled;
    }

    @Override
    public int getRow() {
        return friendlyKilled;
    }

    /**
     * Each field is read as a short and writeTo writes shorts, so counts outside the short range
     * do not survive.
     */
    @Override
    public void readFrom(ByteArrayReader in) {
        unitId = in.readShort();
        purchasedCount = in.readShort();
        enemyKilled = in.readShort();
        friendlyKilled = in.readShort();
    }

    /**
     * Equality on unitId alone means a HashSet keeps at most one entry per unit; unitId must not
     * change while the entry sits in such a set.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || GamePlayerUnitStats.class != obj.getClass()) return false;

        GamePlayerUnitStats that = (GamePlayerUnitStats) obj;

        return unitId == that.unitId;
    }

    @Override
    public int hashCode() {
        return unitId;
    }

    /**
     * Resets the stats for this unit.
     */
    public void reset() {
        // Clears kill counts only; unitId and purchasedCount stay.
        enemyKilled = 0;
        friendlyKilled = 0;
    }

    /**
     * Restore the stats for this unit.
     */
    public void restore() {
        // Without a prior save, savedState is null and copyFrom leaves the values untouched.
        copyFrom(savedState);
        savedState = null;
    }

    /**
     * Save the stats for this unit.
     */
    public void save() {
        savedState = new GamePlayerUnitStats();
        savedState.copyFrom(this);
    }

    @Override
    public String toString() {
        return "GamePlayerUnitStats{" +
                "unitId=" + unitId +
                ", purchasedCount=" + purchasedCount +
                ", enemyKilled=" + enemyKilled +
                ", friendlyKilled=" + friendlyKilled +
                '}';
    }

    @Override
    public int getCode() {
        return unitId;
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        out.writeShort((short) unitId);
        out.writeShort((short) purchasedCount);
        out.writeShort((short) enemyKilled);
        out.writeShort((short) friendlyKilled);
    }

    /**
     * Clears the target set first, then adds each parsed entry; malformed entries are skipped and
     * a repeated unitId is dropped by the set.
     */
    public static void parseAll(final String unitsStats, final Set<GamePlayerUnitStats> unitStats) {
        unitStats.clear();
        if (unitsStats != null) {
            for (String data : unitsStats.split(";")) {
                final GamePlayerUnitStats stats = parseString(data);
                if (stats != null) {
                    unitStats.add(stats);
                }
            }
        }
    }

    /**
     * Updates the values held by this instance to be the same as the provided <code>stats</code>
     * instance or do nothing if <code>null</code>.
     *
     * @param stats The stats to copy from.
     */
    public void copyFrom(final GamePlayerUnitStats stats) {
        if (stats != null) {
            this.unitId = stats.unitId;
            this.purchasedCount = stats.purchasedCount;
            this.enemyKilled = stats.enemyKilled;
            this.friendlyKilled = stats.friendlyKilled;
        }
    }

}
