/*
 * Fixed set of ten leaderboard kinds, built from a name, an ordinal, an enabled flag, title and
 * extra text ids, an icon id, a symbol character and a legacy flag. An id of -1 marks a missing
 * extra text or icon; callers test the extra text id with > 0. Every predicate compares by
 * identity against the constants. ALL_TYPES, which values returns, lists them in declaration
 * order. It is declared after the constants, so static initialisation has already filled them when
 * the array is built.
 */
package calnenix.scene.leaderboard;

import app.LegacyEnum;

import calnenix.net.request.LeaderboardPageRequest;
import calnenix.net.request.LeaderboardRequest;

public class LeaderboardType extends LegacyEnum {

    public static final LeaderboardType SOLO = new LeaderboardType("Solo", 0, true, 763, 938, 152, '\u2802', false);
    public static final LeaderboardType SOLO_FRIENDS = new LeaderboardType("SoloFriends", 1, false, 494, -1, -1, '\u2806', true);
    public static final LeaderboardType SOLO_PRO = new LeaderboardType("SoloPro", 2, false, 764, -1, 151, '\u2803', false);
    public static final LeaderboardType CHAMPIONSHIP = new LeaderboardType("Championship", 3, true, 765, 939, 158, '\u2818', false);
    public static final LeaderboardType TEAM_2VS2 = new LeaderboardType("Team2vs2", 4, true, 766, -1, 170, '\u280d', false);
    public static final LeaderboardType TEAM_3VS3 = new LeaderboardType("Team3vs3", 5, true, 767, -1, 171, '\u280e', false);
    public static final LeaderboardType TEAM_4VS4 = new LeaderboardType("Team4vs4", 6, true, 768, -1, 172, '\u280f', false);
    public static final LeaderboardType MY_FRIENDS = new LeaderboardType("MyFriends", 7, false, 534, -1, -1, '\u2806', true);
    public static final LeaderboardType ONLINE_PLAYERS = new LeaderboardType("OnlinePlayers", 8, true, 648, -1, 195, '\u2801', false);
    public static final LeaderboardType ONLINE_FRIENDS = new LeaderboardType("OnlineFriends", 9, false, 492, -1, 195, '\u2801', true);

    private final boolean enabled;
    private final int titleTextId;
    private final int extraTextId;
    private final int iconId;
    private final char symbol;
    private final boolean legacy;

    public LeaderboardType(String string,
            int n,
            boolean enabled,
            int titleTextId,
            int extraTextId,
            int iconId,
            char symbol,
            boolean legacy) {
        super(string, n);
        this.enabled = enabled;
        this.titleTextId = titleTextId;
        this.extraTextId = extraTextId;
        this.iconId = iconId;
        this.symbol = symbol;
        this.legacy = legacy;
    }

    /**
     * Returns the shared ALL_TYPES array itself, not a copy.
     */
    public static LeaderboardType[] values() {
        return ALL_TYPES;
    }

    public int getIconId() {
        return iconId;
    }

    public char getSymbol() {
        return symbol;
    }

    public int getExtraTextId() {
        return extraTextId;
    }

    /**
     * Returns 2, 3 or 4 for the team boards; for example, TEAM_3VS3 gives 3, and every other board
     * gives 1.
     */
    public int getTeamSize() {
        return (this == TEAM_2VS2) ? 2 : (this == TEAM_3VS3) ? 3 : (this == TEAM_4VS4) ? 4 : 1;
    }

    public int getTitleTextId() {
        return titleTextId;
    }

    /**
     * True for SOLO and the three team boards; SOLO_PRO and CHAMPIONSHIP are excluded.
     */
    public boolean isSoloOrTeam() {
        return this == SOLO || isTeam();
    }

    public boolean isSoloPro() {
        return this == SOLO_PRO;
    }

    /**
     * MY_FRIENDS is not included here; it has its own isMyFriends check.
     */
    public boolean isFriendsBoard() {
        return this == SOLO_FRIENDS || this == ONLINE_FRIENDS;
    }

    public boolean isMyFriends() {
        return this == MY_FRIENDS;
    }

    public boolean isTeam() {
        return this == TEAM_2VS2 || this == TEAM_3VS3 || this == TEAM_4VS4;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public LeaderboardRequest createRequest(int page) {
        return new LeaderboardPageRequest(this, page);
    }

    /**
     * The same limit, 17, for every board.
     */
    public int getDefaultLimit() {
        return 17;
    }

    public static final LeaderboardType[] ALL_TYPES = {SOLO, SOLO_FRIENDS, SOLO_PRO, CHAMPIONSHIP, TEAM_2VS2, TEAM_3VS3, TEAM_4VS4, MY_FRIENDS, ONLINE_PLAYERS, ONLINE_FRIENDS};
}
