/*
 * Submit-button handler that starts a login on the owning LoginFormScene; the pointer event and
 * caller are not consulted.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class LoginSubmitListener
        implements InputHandler {

    final LoginFormScene scene;

    LoginSubmitListener(LoginFormScene loginFormScene) {
        this.scene = loginFormScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 caller) {
        this.scene.login();
    }
}
