/*
 * Switches to offline play after a login failure: the dialog closes, the canvas is marked
 * disconnected and the login mode becomes Offline, all before goToCurrentGames moves to the
 * current-games view.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import app.platform.LoginMethod;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RetryPlayOfflineListener implements InputHandler {
    final RetryLoginOrPlayOfflineDialogScene scene;

    RetryPlayOfflineListener(RetryLoginOrPlayOfflineDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.discard();
        scene.canvas.disconnected = true;
        scene.canvas.settings.setLoginMode(LoginMethod.Offline);
        scene.canvas.goToCurrentGames();
    }
}
