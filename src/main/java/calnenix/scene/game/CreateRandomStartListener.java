/*
 * Forwards a pointer press to the random online game scene's startRandomGame, so a button wired
 * with it starts a random game.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class CreateRandomStartListener implements InputHandler {
    final CreateRandomOnlineGameScene outer;

    CreateRandomStartListener(CreateRandomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        outer.startRandomGame();
    }
}
