/*
 * Counts a timeout down by frame time on each check, then applies and returns true.
 */
package calnenix.game.session;

import app.GameCanvas;

public abstract class DelayedRule implements TurnRule {
    private int remainingMs;

    public DelayedRule(int timeoutMs) {
        this.remainingMs = timeoutMs;
    }

    @Override
    public boolean check(final Game game) {
        // Subtracts GameCanvas.msElapsed, so the timeout tracks real time only if check runs once
        // per frame.
        this.remainingMs -= GameCanvas.msElapsed;
        if (this.remainingMs > 0) {
            return false;
        }
        apply(game);
        return true;
    }

    @Override
    public boolean isTimed() {
        return true;
    }

    protected abstract void apply(final Game game);
}
