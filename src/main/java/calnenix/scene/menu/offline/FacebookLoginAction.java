/*
 * Handler for the LoginMethod.Facebook button. It starts a login through the scene and records the
 * chosen method as an analytics event.
 */
package calnenix.scene.menu.offline;

import app.input.PointerEvent;
import app.platform.LoginMethod;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FacebookLoginAction implements InputHandler {
    final SelectLoginMethodScene menu;

    FacebookLoginAction(SelectLoginMethodScene selectLoginMethodScene) {
        this.menu = selectLoginMethodScene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        SelectLoginMethodScene selectLoginMethodScene = this.menu;
        // It passes its own button so startLogin can disable it until the login attempt reports
        // back.
        selectLoginMethodScene.startLogin(selectLoginMethodScene.facebookButton, LoginMethod.Facebook);
        this.menu.logAnalyticsEvent("selectLoginButton", "method", "Facebook");
    }
}
