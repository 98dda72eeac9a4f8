/*
 * On success of the decline request, clears the logged player's ready flag and removes the first
 * game with this game's id from the logged player's lists. On failure nothing changes.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;
import calnenix.game.session.Game;

class RemoveGameCallback implements CommandListener {
    final DeclineRequestListener listener;

    RemoveGameCallback(DeclineRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            this.listener.scene.game.getLoggedPlayer().ready = false;

            for (Game g : this.listener.scene.session.loggedPlayer.lists) {
                if (g.id == this.listener.scene.game.id) {
                    this.listener.scene.session.loggedPlayer.lists.remove(g);
                    // The break ends the loop right after the removal, so it does not keep
                    // iterating the list it just changed.
                    break;
                }
            }
        }

    }
}
