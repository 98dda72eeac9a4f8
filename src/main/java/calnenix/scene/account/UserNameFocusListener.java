/*
 * Focus-change listener for the username field. When focus is lost and the trimmed text is not
 * blank, it starts a login on the owning form scene; gaining focus is ignored.
 */
package calnenix.scene.account;

import app.scene.sprite.gui.TextInputField;

class UserNameFocusListener
        implements TextInputField.ChangeListener {

    final LoginFormScene scene;

    UserNameFocusListener(LoginFormScene loginFormScene) {
        this.scene = loginFormScene;
    }

    @Override
    public void onChanged(boolean focused, boolean fromKeyboard) {
        if (!focused) {
            String username = this.scene.fields.usernameField.getText().trim();
            if (!username.isEmpty()) {
                this.scene.login();
            }
        }
    }
}
