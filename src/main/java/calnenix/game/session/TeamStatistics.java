/*
 * Builds one team's summary from the players the game lists for a team index. It sums kill, loss,
 * cost, time and rank figures across those players. It merges each player's per-unit rows into one
 * row per unit id and sorts them. It also keeps one colour per race, but only while the team has
 * at most three players with no race repeated. Otherwise every colour is cleared to null.
 */
package calnenix.game.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import calnenix.map.PlayerColor;

public class TeamStatistics implements PlayerStatsView {

    private int pointTotal;
    private int numUnitsLost;
    private int costUnitsLost;
    private int numUnitsKilled;
    private int costUnitsKilled;
    private int timeUsedInMin;
    private List<TeamUnitStats> stats;
    private PlayerColor[] unitsByRace;
    private byte teamIndex;

    public TeamStatistics(Game game, byte teamIndex) {
        this.teamIndex = teamIndex;
        this.accumulatePlayers(game.getTeamPlayers(teamIndex));
    }

    private void accumulatePlayers(List<GamePlayer> players) {
        this.stats = new ArrayList<>();
        // Three slots, filled by race ordinal minus one, so ordinals 1 to 3 map to slots 0 to 2.
        this.unitsByRace = new PlayerColor[3];
        
        boolean[] raceUsedFlags = new boolean[3];
        // A nonzero value here, or a repeated race below, clears the whole colour table after the
        // loop.
        int validPlayers = players.size() > 3 ? 1 : 0;

        for (GamePlayer player : players) {
            GamePlayerStats playerStats = player.gamePlayerStats;
            int raceIndex = player.race.ordinal() - 1;

            // Handle race/color tracking for team display
            if (raceUsedFlags[raceIndex]) {
                // A second player of the same race leaves that slot null and sets the flag. For
                // example, two players of one race and one of another end with every colour null.
                this.unitsByRace[raceIndex] = null;
                validPlayers = 1;
            } else {
                raceUsedFlags[raceIndex] = true;
                this.unitsByRace[raceIndex] = PlayerColor.values()[player.getColorIndex()];
            }

            // Process unit statistics
            for (GamePlayerUnitStats unitStat : playerStats.unitStats) {
                TeamUnitStats teamUnitStat = new TeamUnitStats(unitStat);
                // indexOf matches by unitId through TeamUnitStats.equals. So if two players both
                // have unit 7 with 2 and 3 purchases, the result is one row with 5.
                int existingIndex = this.stats.indexOf(teamUnitStat);
                
                if (existingIndex != -1) {
                    this.stats.get(existingIndex).merge(unitStat);
                } else {
                    this.stats.add(teamUnitStat);
                }
            }

            // Accumulate totals
            this.numUnitsKilled += playerStats.getNumUnitsKilled();
            this.numUnitsLost += playerStats.getNumUnitsLost();
            this.costUnitsKilled += playerStats.getCostUnitsKilled();
            this.costUnitsLost += playerStats.getCostUnitsLost();
            this.timeUsedInMin += playerStats.getTimeUsedInMin();
            // The point total is the sum of the players' ranks.
            this.pointTotal += player.rank;
        }

        if (validPlayers != 0) {
            for (int i = 0; i < this.unitsByRace.length; i++) {
                this.unitsByRace[i] = null;
            }
        }

        // Sorting happens once, after every player's rows are merged.
        Collections.sort(this.stats, UnitOrderComparator.getInstance());
    }

    @Override
    public int getCostUnitsLost() {
        return this.costUnitsLost;
    }

    @Override
    public int getNumUnitsKilled() {
        return this.numUnitsKilled;
    }

    public byte getTeamIndex() {
        return this.teamIndex;
    }

    @Override
    public int getCostUnitsKilled() {
        return this.costUnitsKilled;
    }

    @Override
    public PlayerColor getStatsFor(Race race) {
        // Returns null for a race whose colour was never set or was cleared.
        return this.unitsByRace[race.ordinal() - 1];
    }

    @Override
    public int getNumUnitsLost() {
        return this.numUnitsLost;
    }

    public int getPointTotal() {
        return this.pointTotal;
    }

    @Override
    public int getTimeUsedInMin() {
        return this.timeUsedInMin;
    }

    @Override
    public List<TeamUnitStats> getUnitStats() {
        return this.stats;
    }
}
