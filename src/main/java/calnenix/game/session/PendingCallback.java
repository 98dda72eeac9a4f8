/*
 * Command listener that, once sending succeeds, passes its stored list of pending updates to the
 * game to apply; on failure nothing happens.
 */
package calnenix.game.session;

import java.util.ArrayList;
import calnenix.command.CommandListener;

class PendingCallback
        implements CommandListener
{
    PendingCallback(Game game, ArrayList w) {
        this.game = game;
        pending = w;
    }

    @Override
    public void onComplete(boolean sent) {
        if (sent) {
            game.applyStashedUpdates(pending);
        }
    }

    final ArrayList pending;
    final Game game;
}
