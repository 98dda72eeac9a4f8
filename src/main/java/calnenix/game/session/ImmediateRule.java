package calnenix.game.session;

/**
 * Applies on the first check made while no playback is playing or pending; until then check
 * returns false.
 */
public abstract class ImmediateRule implements TurnRule {

    @Override
    public final boolean check(final Game game) {
        // a rule should not be applied when there is animation in progress
        if (game.playback.isPlaying() || game.playback.isPending()) {
            return false;
        }
        apply(game);
        return true;
    }

    @Override
    public boolean isTimed() {
        return false;
    }

    public abstract void apply(final Game game);
}
