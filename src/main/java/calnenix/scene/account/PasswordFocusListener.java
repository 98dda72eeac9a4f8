/*
 * Focus-change listener for the password field. When focus is lost and the trimmed password is not
 * empty, it starts a login on the form scene. Gaining focus, or leaving with only whitespace, does
 * nothing.
 */
package calnenix.scene.account;

import app.scene.sprite.gui.TextInputField;

class PasswordFocusListener
        implements TextInputField.ChangeListener {

    final LoginFormScene scene;

    PasswordFocusListener(LoginFormScene loginFormScene) {
        this.scene = loginFormScene;
    }

    @Override
    public void onChanged(boolean focused, boolean fromKeyboard) {
        if (!focused) {
            String password = this.scene.fields.password.getText().trim();
            if (!password.isEmpty()) {
                this.scene.login();
            }
        }
    }
}
