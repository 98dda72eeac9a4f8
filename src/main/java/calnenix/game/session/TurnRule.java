package calnenix.game.session;

/**
 * A condition polled by the game; check returns true once the rule has applied.
 */
public interface TurnRule {

    /**
     * @return true if rule is timed.
     */
    boolean isTimed();

    /**
     * Check per frame a turn condition.
     *
     * @param game The game we want to check the condition.
     * @return true if the rule was applied.
     */
    boolean check(final Game game);
}
