/*
 * Forwards any input to RegisterScene.register and ignores the event and sprite.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RegisterAction implements InputHandler {
    final RegisterScene scene;

    RegisterAction(RegisterScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.register();
    }
}
