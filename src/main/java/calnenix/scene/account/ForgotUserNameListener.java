/*
 * Button handler that logs a FORGOT_YOUR_USER_NAME event through the login form scene, then pushes
 * a new ForgotUserNameDialogScene onto the scene stack.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ForgotUserNameDialogScene;

class ForgotUserNameListener
        implements InputHandler {

    final LoginFormScene scene;

    ForgotUserNameListener(LoginFormScene loginFormScene) {
        this.scene = loginFormScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 caller) {
        this.scene.logEvent("FORGOT_YOUR_USER_NAME");
        SceneManager.pushScene(new ForgotUserNameDialogScene());
    }

}
