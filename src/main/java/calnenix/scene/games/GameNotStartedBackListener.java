package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Back button of the scene; unloading releases a seat reserved on this client.
 */
class GameNotStartedBackListener implements InputHandler {
    final GameNotStartedScene scene;

    GameNotStartedBackListener(GameNotStartedScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
    }
}
