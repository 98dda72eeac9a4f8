package calnenix.scene.account;

import app.platform.LoginMethod;
import calnenix.account.LoginRequest2;

/**
 * Given to AccountSignupRequest. It logs in with an empty Config, not the form values.
 */
class RegisterTask implements Runnable {
    final RegisterScene scene;

    RegisterTask(RegisterScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        // log in through the CalneNix login method once registration has finished
        LoginRequest2.loginByMethod(new LoginRequest2.Config(), LoginMethod.CalneNix);
    }
}
