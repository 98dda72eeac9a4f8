/*
 * One unit's purchase and kill counts, summed across a team's players. Equality and hash use only
 * unitId, so list lookups find the existing row for a unit whatever its counts.
 */
package calnenix.game.session;

public class TeamUnitStats implements Encodable {

    public int unitId;
    public int purchasedCount;
    public int enemyKilled;
    public int friendlyKilled;

    public TeamUnitStats(GamePlayerUnitStats data) {
        this.unitId = data.unitId;
        this.purchasedCount = data.purchasedCount;
        this.enemyKilled = data.enemyKilled;
        this.friendlyKilled = data.friendlyKilled;
    }

    @Override
    public int getCode() {
        return this.unitId;
    }

    @Override
    public int getColumn() {
        return this.enemyKilled;
    }

    @Override
    public int getRow() {
        return this.friendlyKilled;
    }

    public void merge(GamePlayerUnitStats other) {
        // Stats for a different unit are ignored, so the counts never mix two units.
        if (other.unitId == this.unitId) {
            this.purchasedCount += other.purchasedCount;
            this.enemyKilled += other.enemyKilled;
            this.friendlyKilled += other.friendlyKilled;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TeamUnitStats
                && this.unitId == ((TeamUnitStats) obj).unitId;
    }

    @Override
    public int hashCode() {
        return this.unitId;
    }

    @Override
    public String toString() {
        return "TeamUnitStats{unitId=" + this.unitId
                + ", purchasedCount=" + this.purchasedCount
                + ", enemyKilled=" + this.enemyKilled
                + ", friendlyKilled=" + this.friendlyKilled + "}";
    }
}
