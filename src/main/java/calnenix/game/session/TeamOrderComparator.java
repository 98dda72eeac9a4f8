/*
 * Orders games by the logged player's status, lower first, and then by earlier end turn time. For
 * example, status 1 comes before status 2. With equal statuses and times 500 and 900, the 500 game
 * comes first.
 */
package calnenix.game.session;

import java.util.Comparator;

/**
 * Comparator for ordering games by player status and end turn time.
 */
final class TeamOrderComparator implements Comparator<Game> {

    TeamOrderComparator() {
    }

    @Override
    public int compare(Game left, Game right) {
        int playerStatusLeft = left.getLoggedPlayerStatus();
        int playerStatusRight = right.getLoggedPlayerStatus();
        
        int result = playerStatusLeft < playerStatusRight ? -1
                : playerStatusLeft == playerStatusRight ? 0 : 1;

        if (result == 0) {
            long timeLeft = left.endTurnTime;
            long timeRight = right.endTurnTime;
            // Comparing with < and == rather than subtracting keeps large long times from
            // overflowing an int result.
            result = timeLeft < timeRight ? -1
                    : timeLeft == timeRight ? 0 : 1;
        }

        return result;
    }
}
