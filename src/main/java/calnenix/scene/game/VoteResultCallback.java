/*
 * After a successful vote request, shows a message from the UI factory in the overlay; a failed
 * vote shows nothing.
 */
package calnenix.scene.game;

import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;

class VoteResultCallback implements CommandListener {
    final MapRatingScene outer;

    VoteResultCallback(MapRatingScene scene) {
        outer = scene;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            MessageOverlay.enqueueDefault(outer.game.getText(1078));
        }
    }
}
