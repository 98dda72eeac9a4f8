package calnenix.game.session;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import calnenix.map.PlayerColor;
import calnenix.wbxml.TagNames;
import calnenix.wbxml.WbxmlReader;

/**
 * Statistics for a player in a game.
 */
public class GamePlayerStats extends ByteSerializer implements TagNames, PlayerStatsView {

    /**
     * Running totals for the player. unitStats holds one entry per unitId, because entries compare
     * by unitId only.
     */
    private int creditSpent;
    private int numUnitsLost;
    private int costUnitsLost;
    private int numUnitsKilled;
    private int costUnitsKilled;
    private int timeUsedInMin;
    public Set<GamePlayerUnitStats> unitStats = new HashSet<GamePlayerUnitStats>();
    public final GameMode gameType;
    private GamePlayerStats savedState;

    public GamePlayerStats(GameMode type) {
        this.gameType = type;
    }

    @Override
    public int getCostUnitsLost() {
        return costUnitsLost;
    }

    @Override
    public int getNumUnitsKilled() {
        return numUnitsKilled;
    }

    /**
     * @return The cost of the enemy units killed.
     */
    @Override
    public int getCostUnitsKilled() {
        return costUnitsKilled;
    }

    /**
     * @return The total amount of credits spent.
     */
    public int getCreditSpent() {
        return creditSpent;
    }

    public void addKilled(final short unitId, final int num, final int cost) {
        // The totals are updated first. Then the matching unit entry gains num, or a new entry
        // starts at num with its other counts at 0. A negative num and cost undo an earlier call.
        this.numUnitsKilled += num;
        this.costUnitsKilled += cost;
        // update our list of specific unit stats
        for (GamePlayerUnitStats stat : unitStats) {
            if (stat.unitId == unitId) {
                stat.enemyKilled += num;
                return;
            }
        }
        // add the new stats for this specific unit
        final GamePlayerUnitStats stats = new GamePlayerUnitStats();
        stats.unitId = unitId;
        stats.enemyKilled = num;
        unitStats.add(stats);
    }

    /**
     * Check to know if we have already saved the state of player stats.
     *
     * @return true if they have been saved, false otherwise.
     */
    public boolean hasSavedState() {
        return savedState != null;
    }

    /**
     * Adds a new lost unit to the statistics.
     *
     * @param unitId The unique id of the lost unit.
     * @param num    Number of units lost.
     * @param cost   The cost of the lost units.
     */
    public void addLost(short unitId, final int num, final int cost) {
        // Works like addKilled but updates the lost totals and friendlyKilled.
        this.numUnitsLost += num;
        this.costUnitsLost += cost;
        // update our list of specific unit stats
        for (GamePlayerUnitStats stat : unitStats) {
            if (stat.unitId == unitId) {
                stat.friendlyKilled += num;
                return;
            }
        }
        // add the new stats for this specific unit
        final GamePlayerUnitStats stats = new GamePlayerUnitStats();
        stats.unitId = unitId;
        stats.friendlyKilled = num;
        unitStats.add(stats);
    }

    @Override
    public int getNumUnitsLost() {
        return this.numUnitsLost;
    }

    /**
     * Decreases the credits spent.
     *
     * @param credits The number of credits
     */
    public void spendCredit(final int credits) {
        this.creditSpent -= credits;
    }

    /**
     * Increases the credits spent.
     *
     * @param credits The number of credits
     */
    public void addCredit(final int credits) {
        this.creditSpent += credits;
    }

    public void reset() {
        // Zeros every total and each unit entry's kill counts; the entries and their
        // purchasedCount stay.
        setAll(0, 0, 0, 0, 0, 0);
        for (GamePlayerUnitStats stats : unitStats) {
            stats.reset();
        }
    }

    public void restore() {
        // Without a prior save, savedState is null and copyFrom leaves the totals unchanged.
        // Entries added after save keep their current counts, having nothing saved.
        copyFrom(savedState);
        savedState = null;
        for (GamePlayerUnitStats stats : unitStats) {
            stats.restore();
        }
    }

    public void save() {
        // Snapshots the totals and per-unit counts; a second save overwrites the first.
        savedState = new GamePlayerStats(gameType);
        savedState.copyFrom(this);
        for (GamePlayerUnitStats stats : unitStats) {
            stats.save();
        }
    }

    @Override
    public Iterable<? extends Encodable> getUnitStats() {
        // Returns a sorted copy, so callers cannot change unitStats through it.
        final ArrayList<GamePlayerUnitStats> stats = new ArrayList<GamePlayerUnitStats>(unitStats);
        Collections.sort(stats, UnitOrderComparator.getInstance());
        return stats;
    }

    @Override
    public String toString() {
        return "GamePlayerStats{" +
                "creditSpent=" + creditSpent +
                ", numUnitsLost=" + numUnitsLost +
                ", costUnitsLost=" + costUnitsLost +
                ", numUnitsKilled=" + numUnitsKilled +
                ", costUnitsKilled=" + costUnitsKilled +
                ", timeUsedInMin=" + timeUsedInMin +
                '}';
    }

    @Override
    public int getTimeUsedInMin() {
        return this.timeUsedInMin;
    }

    /**
     * Updates the values held by this instance to be the same as the provided <code>stats</code>
     * instance or do nothing if <code>null</code>.
     *
     * @param stats The stats to copy from.
     */
    public void copyFrom(final GamePlayerStats stats) {
        if (stats != null) {
            setAll(stats.creditSpent, stats.numUnitsLost, stats.costUnitsLost,
                    stats.numUnitsKilled, stats.costUnitsKilled, stats.timeUsedInMin);
        }
    }

    /**
     * Sets all fields.
     */
    public void setAll(int creditSpent, int numUnitsLost, int costUnitsLost, int numUnitsKilled,
                       int costUnitsKilled, int timeUsedInMin) {
        this.creditSpent = creditSpent;
        this.numUnitsLost = numUnitsLost;
        this.costUnitsLost = costUnitsLost;
        this.numUnitsKilled = numUnitsKilled;
        this.costUnitsKilled = costUnitsKilled;
        this.timeUsedInMin = timeUsedInMin;
    }

    public void load(final WbxmlReader parser) {
        creditSpent = parser.getAttributeInt((short) 159);
        numUnitsKilled = parser.getAttributeInt((short) 209);
        numUnitsLost = parser.getAttributeInt((short) 210);
        costUnitsKilled = parser.getAttributeInt((short) 225);
        costUnitsLost = parser.getAttributeInt((short) 226);
        timeUsedInMin = parser.getAttributeInt((short) 341);
        // If attribute 340 is missing, unitStats ends up empty, because parseAll clears it first.
        GamePlayerUnitStats.parseAll(parser.getAttributeValue((short) 340), unitStats);
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        // The leading int is ignored on read and written as 0, and the order must match writeTo.
        // timeUsedInMin is not part of this byte form.
        in.readInt(); // we need this for backwards compatibility
        creditSpent = in.readInt();
        numUnitsLost = in.readInt();
        costUnitsLost = in.readInt();
        numUnitsKilled = in.readInt();
        costUnitsKilled = in.readInt();
        // Per-unit entries exist only for online modes, so reader and writer must use the same
        // gameType or the stream falls out of step. A count of 0 or less reads no entries.
        if (gameType.isOnline()) {
            unitStats.clear();
            for (int i = in.readShort(); i > 0; i--) {
                final GamePlayerUnitStats gamePlayerUnitStats = new GamePlayerUnitStats();
                gamePlayerUnitStats.readFrom(in);
                unitStats.add(gamePlayerUnitStats);
            }
        }
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        out.writeInt(0);    // we need this for backwards compatibility
        out.writeInt(creditSpent);
        out.writeInt(numUnitsLost);
        out.writeInt(costUnitsLost);
        out.writeInt(numUnitsKilled);
        out.writeInt(costUnitsKilled);
        if (gameType.isOnline()) {
            out.writeShort((short) unitStats.size());
            for (GamePlayerUnitStats gamePlayerUnitStats : unitStats) {
                gamePlayerUnitStats.writeTo(out);
            }
        }
    }

    /*
     * Per-race stats are not kept here; always returns null.
     */
    @Override
    public PlayerColor getStatsFor(Race race) {
        return null;
    }
}
