/*
 * Lets a picker read the shown leaderboard and switch to another.
 */
package calnenix.scene.leaderboard;

public interface LeaderboardChooser {

    void chooseLeaderboard(LeaderboardType leaderboardType);

    LeaderboardType getLeaderboardType();
}
