/*
 * Reselects the scene's current leaderboard on a press, taking the same selectLeaderboard path
 * that TeamSelectCallback uses after a team pick.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RandomRefreshListener implements InputHandler {
    final CreateRandomOnlineGameScene outer;

    RandomRefreshListener(CreateRandomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        outer.selectLeaderboard(outer.leaderboard);
    }
}
