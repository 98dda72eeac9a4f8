/*
 * Handler for the guest login button. It starts a login through the scene and records the chosen
 * method as an analytics event.
 */
package calnenix.scene.menu.offline;

import app.input.PointerEvent;
import app.platform.LoginMethod;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class GuestLoginAction implements InputHandler {
    final SelectLoginMethodScene menu;

    GuestLoginAction(SelectLoginMethodScene selectLoginMethodScene) {
        this.menu = selectLoginMethodScene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        SelectLoginMethodScene selectLoginMethodScene = this.menu;
        // It passes its own button so startLogin can disable it until the login attempt reports
        // back.
        selectLoginMethodScene.startLogin(selectLoginMethodScene.guestButton, LoginMethod.Guest);
        this.menu.logAnalyticsEvent("selectLoginButton", "method", "Guest");
    }
}
