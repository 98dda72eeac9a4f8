/*
 * Submits the forgotten-user-name form: the email text is read from the scene's field and checked
 * for minimum length before anything else happens.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.account.FieldValidationRequest;
import calnenix.scene.account.CredentialValidator;

class ForgotUserNameSubmitListener implements InputHandler {
    final ForgotUserNameDialogScene scene;
    
    ForgotUserNameSubmitListener(ForgotUserNameDialogScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        String email = scene.emailField.getText();
        // A too-short email shows error dialog 77 and returns early, leaving this dialog open so
        // the field can be edited.
        if (CredentialValidator.isEmailTooShort(email)) {
            DialogScene.createErrorDialogById(77);
            return;
        }
        // Only an email that passed the length check reaches here; the dialog closes before
        // validateEmail runs.
        scene.discard();
        FieldValidationRequest.validateEmail(email);
    }
}
