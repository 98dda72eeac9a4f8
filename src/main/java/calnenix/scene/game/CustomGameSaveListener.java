/*
 * On a press, saves and closes the custom game scene if the game was modified; otherwise it asks
 * the scene to show its confirmation instead.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class CustomGameSaveListener implements InputHandler {
    final CreateCustomOnlineGameScene outer;

    CustomGameSaveListener(CreateCustomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 button) {
        if (outer.onlineGame.modified) {
            outer.onlineGame.save();
            outer.discard();
        }
        else {
            outer.showConfirmation();
        }
    }
}
