/*
 * Handles a pointer press by opening the default player account scene, ignoring the event and the
 * pressed sprite; it keeps the random online game scene that created it.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.player.PlayerAccountScene;

class AccountOpenListener implements InputHandler {
    final CreateRandomOnlineGameScene outer;

    AccountOpenListener(CreateRandomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        PlayerAccountScene.openDefault();
    }
}
