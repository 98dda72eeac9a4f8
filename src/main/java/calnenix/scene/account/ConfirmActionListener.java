/*
 * Handles a confirm press in a dialog raised from the login form. It closes the dialog first, then
 * passes the stored username to FieldValidationRequest.validateName.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.account.FieldValidationRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmActionListener
        implements InputHandler {

    final LoginFormScene scene;
    final ConfirmationDialogScene dialog;
    final String username;

    ConfirmActionListener(LoginFormScene scene, ConfirmationDialogScene dialog, String username) {
        this.scene = scene;
        this.dialog = dialog;
        this.username = username;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 caller) {
        dialog.discard();
        FieldValidationRequest.validateName(username);
    }

}
