package calnenix.scene.menu.offline;

import app.scene.sprite.gui.LabeledButton;
import calnenix.command.CommandListener;

/**
 * Re-enables the login button once the login attempt has finished, whatever its result.
 */
class LoginEnableCallback implements CommandListener {
    final SelectLoginMethodScene scene;
    final LabeledButton button;


    LoginEnableCallback(SelectLoginMethodScene scene, LabeledButton button) {
        this.scene = scene;
        this.button = button;
    }

    @Override
    public void onComplete(boolean success) {
        button.enabled.set(true);
    }
}
