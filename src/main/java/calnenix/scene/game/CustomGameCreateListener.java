/*
 * Forwards a pointer press to the custom online game scene's createGame, so a button wired with it
 * creates the game.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class CustomGameCreateListener implements InputHandler {
    final CreateCustomOnlineGameScene outer;

    CustomGameCreateListener(CreateCustomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        outer.createGame();
    }
}
