/*
 * Input handler that asks the not-started game scene to show its delete-game prompt, without
 * discarding the scene itself.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class GameNotStartedDeleteAction implements InputHandler {

    final GameNotStartedScene scene;

    GameNotStartedDeleteAction( GameNotStartedScene scene ) {
        this.scene = scene;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        scene.showDeleteGame();
    }
}
