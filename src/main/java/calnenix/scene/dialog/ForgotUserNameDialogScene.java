package calnenix.scene.dialog;

import app.scene.sprite.gui.TextInputField;
import tbs.scene.widget.BackgroundWidget;

/**
 * Asks for the e-mail address of the account whose user name was forgotten; confirm sends it.
 */
public class ForgotUserNameDialogScene extends ConfirmationDialogScene {

    public final TextInputField userNameField;

    public ForgotUserNameDialogScene() {
        super(574, -1);
        // The account is found by its e-mail address, entered like the register form's field.
        userNameField = app.createTextField();
        userNameField.setLabel(app.createLabel(app.getTextWithColon(138)));
        userNameField.setInputTypeCode(1);
        userNameField.startEditor(getText(138), 50);
        setExtraContent(userNameField);
    }

    @Override
    protected void addButtons(BackgroundWidget contentGroup) {
        confirmButton.setOnClick(new ForgotUserNameSubmitListener(this));
        super.addButtons(contentGroup);
    }
}
