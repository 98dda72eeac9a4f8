package calnenix.scene.account;

import app.scene.sprite.gui.TextInputField;

/**
 * Losing focus with a non-blank password starts a login. Whitespace alone does not.
 */
class PasswordFocusListener
        implements TextInputField.ChangeListener {

    final LoginScene2 scene;

    PasswordFocusListener(LoginScene2 loginScene2) {
        this.scene = loginScene2;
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
