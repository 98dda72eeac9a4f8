/*
 * Holds a player's account statistics, league settings and tournament titles on top of PlayerInfo.
 * Helpers turn the stored join date into a Date, clear the statistics back to their starting
 * values, and total wins, losses and draws across the standard and timed modes.
 */
package calnenix.game.session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import calnenix.account.PrivacyLevel;
import calnenix.scene.tournament.TournamentSummary;

public abstract class BasePlayer
        extends PlayerInfo {
    public int gamesPlayed;
    public int turnsPlayed;
    public int unitsKilled;
    public int basesCaptured;
    public int flagsCaptured;
    public int rating;
    public String profile;
    public String badge;
    public int score;
    public int wonStandard;
    public int lostStandard;
    public int drawnStandard;
    public int wonTimed;
    public int lostTimed;
    public int drawnTimed;
    public String joinDate;

    public PrivacyLevel league = PrivacyLevel.NO_ONE;
    public short leagueLevel = GameConstants.minSpeed;
    public TournamentSummary[] tournamentTitles = TournamentSummary.EMPTY;

    /**
     * Reads the given Player's join date in yyyy-MM-dd form. A null date, or any parse failure
     * (which is printed), yields the current time, so callers never get null.
     */
    public static Date parseJoinDate(Player player) {
        try {
            return player.joinDate == null ? Calendar.getInstance().getTime() : new SimpleDateFormat("yyyy-MM-dd").parse(player.joinDate);
        } catch (Exception e) {
            e.printStackTrace();
            return Calendar.getInstance().getTime();
        }
    }

    /**
     * Restores the defaults the field initialisers give, so league is NO_ONE and leagueLevel is
     * GameConstants.minSpeed again; rating and badge keep their values.
     */
    public void reset(boolean computerPlayer) {
        id = 0;

        country = null;

        score = 0;
        profile = null;
        league = PrivacyLevel.NO_ONE;
        leagueLevel = GameConstants.minSpeed;
        wonStandard = 0;
        lostStandard = 0;
        drawnStandard = 0;
        wonTimed = 0;
        lostTimed = 0;
        drawnTimed = 0;
        joinDate = null;
        gamesPlayed = 0;
        turnsPlayed = 0;
        unitsKilled = 0;
        basesCaptured = 0;
        flagsCaptured = 0;
        tournamentTitles = TournamentSummary.EMPTY;
    }

    public int totalDrawn() {
        return drawnStandard + drawnTimed;
    }

    public int totalLost() {
        return lostStandard + lostTimed;
    }

    /**
     * Sums both modes: for example, 3 standard wins and 2 timed wins give 5. totalLost and
     * totalDrawn work the same way.
     */
    public int totalWon() {
        return wonStandard + wonTimed;
    }
}
