/*
 * Pushes a leaderboard menu dialog over the random online game scene on a press, passing the
 * scene, a fixed value and true to its constructor.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.leaderboard.SelectLeaderboardMenuDialogScene;

class LeaderboardOpenListener implements InputHandler {
    final CreateRandomOnlineGameScene outer;

    LeaderboardOpenListener(CreateRandomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        SceneManager.pushScene(new SelectLeaderboardMenuDialogScene(outer, 410, true));
    }
}
