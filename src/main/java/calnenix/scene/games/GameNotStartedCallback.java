/*
 * Command callback for a not-started game. On success, it closes the scene and updates that game
 * in the current games scene. On failure, it reopens the scene.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;

class GameNotStartedCallback implements CommandListener {

    final GameNotStartedScene scene;

    GameNotStartedCallback( GameNotStartedScene scene ) {
        this.scene = scene;
    }

    @Override
    public void onComplete( boolean success ) {
        if (success) {
            scene.discard();
            scene.canvas.currentGamesScene.updateGame( scene.game );
        } else {
            scene.reopenScene();
        }
    }
}
