/*
 * Read-only view of a player's loss, kill, time and per-unit figures, implemented by
 * GamePlayerStats.
 */
package calnenix.game.session;

import calnenix.map.PlayerColor;

public interface PlayerStatsView {

    int getCostUnitsLost();

    int getNumUnitsKilled();

    int getCostUnitsKilled();

    PlayerColor getStatsFor(Race race);

    int getNumUnitsLost();

    Iterable<? extends Encodable> getUnitStats();

    int getTimeUsedInMin();
}
