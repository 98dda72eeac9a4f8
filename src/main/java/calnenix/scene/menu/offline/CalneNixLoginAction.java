/*
 * Click handler for the CalneNix button on the login-method scene. It starts no login request
 * itself: it switches to the menu canvas's loginScene and logs the chosen method.
 */
package calnenix.scene.menu.offline;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class CalneNixLoginAction implements InputHandler {
    final SelectLoginMethodScene menu;

    CalneNixLoginAction(SelectLoginMethodScene selectLoginMethodScene) {
        this.menu = selectLoginMethodScene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        SceneManager.setFirstScene(this.menu.canvas.loginScene);
        this.menu.logAnalyticsEvent("selectLoginButton", "method", "CalneNix");
    }
}
