package calnenix.scene.dialog;

import app.scene.sprite.gui.TextInputField;
import tbs.scene.widget.BackgroundWidget;

/**
 * Asks for the e-mail address of the account whose user name was forgotten; confirm sends it.
 */
public class ForgotUserNameDialogScene extends ConfirmationDialogScene {

    public final TextInputField emailField;

    public ForgotUserNameDialogScene() {
        super(574, -1);
        // The account is found by its e-mail address, entered like the register form's field.
        emailField = app.createTextField();
        emailField.setLabel(app.createLabel(app.getTextWithColon(138)));
        emailField.setInputTypeCode(1);
        emailField.startEditor(getText(138), 50);
        setExtraContent(emailField);
    }

    @Override
    protected void addButtons(BackgroundWidget contentGroup) {
        confirmButton.setOnClick(new ForgotUserNameSubmitListener(this));
        super.addButtons(contentGroup);
    }
}
