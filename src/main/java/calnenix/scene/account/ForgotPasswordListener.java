/*
 * Button handler that records a FORGOT_YOUR_PASSWORD event on the login form scene, then asks that
 * scene to confirm the username.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ForgotPasswordListener
        implements InputHandler {

    final LoginFormScene scene;

    ForgotPasswordListener(LoginFormScene loginFormScene) {
        this.scene = loginFormScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 caller) {
        this.scene.logEvent("FORGOT_YOUR_PASSWORD");
        this.scene.confirmUsername();
    }
}
