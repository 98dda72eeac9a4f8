/*
 * Runnable that stores a game, a force flag and a list of pending entries, and later hands the
 * flag and list to the game's processPendingUpdates.
 */
package calnenix.game.session;

import java.util.ArrayList;

// Refresh callback
class RefreshRunnable
        implements Runnable {
    RefreshRunnable(Game game, boolean force, ArrayList pending) {
        this.game = game;
        this.forceRefresh = force;
        this.entries = pending;
    }

    @Override
    public void run() {
        this.game.processPendingUpdates(this.forceRefresh, this.entries);
    }

    final Game game;
    final boolean forceRefresh;
    final ArrayList entries;
}
