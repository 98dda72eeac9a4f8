/*
 * Handles a replay's saved-game request: on success it starts a game on the fetched map at the old
 * game's difficulty, zeroes that game's update counter and closes the result scene; on failure it
 * shows error dialog 4 and logs.
 */
package calnenix.scene.game;

import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;
import calnenix.city.view.GameMap;
import calnenix.game.session.GameLauncher;
import calnenix.scene.dialog.DialogScene;

class DeepLinkMapCallback implements CommandListener {
    final ReplayGameListener replayListener;
    final SavedGameRequest request;

    DeepLinkMapCallback(ReplayGameListener replayListener, SavedGameRequest request) {
        this.replayListener = replayListener;
        this.request = request;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            GameMap newMapData = request.getGame();
            GameLauncher.startGameWithMap(replayListener.this$0.game.difficultyLevel, newMapData);
            // The counter was already passed into the request when it was built, so zeroing it
            // here does not change this load.
            replayListener.this$0.game.updateCounter = 0;
            replayListener.resultScene.discard();
        } else {
            DialogScene.createErrorDialogById(4);
            System.err.println("DeepLinkNavigator.navigateLink(): error could get map for a game-related notification, doing nothing.");
        }
    }
}
