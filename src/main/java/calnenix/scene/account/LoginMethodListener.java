/*
 * Back-button handler for LoginScene that asks the scene's canvas to switch to login-method
 * selection; the event and caller are ignored.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class LoginMethodListener
        implements InputHandler {

    final LoginScene scene;

    LoginMethodListener(LoginScene loginScene) {
        this.scene = loginScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 caller) {
        scene.canvas.goToSelectLoginMethod();
    }
}
