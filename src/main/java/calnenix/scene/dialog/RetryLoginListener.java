/*
 * Retries a failed login with the same method and config: the dialog closes, then the stored
 * request's config is changed in place and passed back to loginByMethod.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.account.LoginRequest2;

class RetryLoginListener implements InputHandler {
    final RetryLoginOrPlayOfflineDialogScene scene;
    final LoginRequest2 loginRequest;

    RetryLoginListener(RetryLoginOrPlayOfflineDialogScene scene, LoginRequest2 loginRequest) {
        this.scene = scene;
        this.loginRequest = loginRequest;
    }

    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.discard();
        LoginRequest2 request = this.loginRequest;
        LoginRequest2.Config config = request.config;
        // The config object belongs to the stored request, so these changes stay on it: auto-login
        // is switched off and offline fallback switched on for this retry.
        config.autoLogin = false;
        config.offlineFallback = true;
        LoginRequest2.loginByMethod(config, request.method);
    }
}
