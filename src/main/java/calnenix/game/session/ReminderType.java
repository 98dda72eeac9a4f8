/*
 * Lists reminder kinds, each with a notify flag and a repeat interval in milliseconds: 24 hours is
 * 86,400,000 ms and two minutes is 120,000 ms.
 */
package calnenix.game.session;

import java.util.concurrent.TimeUnit;

import calnenix.audio.UiFactory;

public enum ReminderType {
    TAKING_TURN_SOLO(true, TimeUnit.HOURS.toMillis(24)),
    TAKING_TURN_TEAM(true, TimeUnit.HOURS.toMillis(24)),
    WINNING_GAME_SOLO(true, TimeUnit.HOURS.toMillis(24)),
    WINNING_GAME_TEAM(true, TimeUnit.HOURS.toMillis(24)),
    WINNING_DAILY_CHALLENGE(true, TimeUnit.HOURS.toMillis(24)),
    WINNING_CAMPAIGN_MISSION(true, TimeUnit.MINUTES.toMillis(2));
    
    public final boolean notify;
    public final long intervalMillis;

    private ReminderType(boolean notify, long intervalMillis) {
        this.notify = notify;
        this.intervalMillis = intervalMillis;
    }

    public static int getCooldownHours(Game game) {
        // Returns 1 only for a special map whose server id matches the logged player's
        // DAILY_CHALLENGE_MAP_LAST_TRIED value, which defaults to -1 when unset. Otherwise it
        // returns 7 for rated games and 15 for unrated ones.
        if (!game.getMap().isSpecial() || UiFactory.getCanvas().loggedPlayer.getInt("DAILY_CHALLENGE_MAP_LAST_TRIED", -1) != game.getMap().info.serverId) {
            return game.isRated() ? 7 : 15;
        } else {
            return 1;
        }
    }
}
