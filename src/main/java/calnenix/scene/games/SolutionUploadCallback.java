/*
 * On success, reapplies the state of the logged player from the request's game onto that same
 * game; a failure leaves the game untouched.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;
import calnenix.net.game.GameStateRequest;

class SolutionUploadCallback implements CommandListener {
    final FinishedGameSolveListener owner;
    final GameStateRequest request;

    SolutionUploadCallback(FinishedGameSolveListener listener, GameStateRequest request) {
        this.owner = listener;
        this.request = request;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            request.game.applyPlayerState(request.game.getLoggedPlayer().state);
        }
    }
}
