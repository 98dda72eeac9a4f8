/*
 * Registration tab page. A single AccountFormPanel holds the username, password and email fields,
 * the register button, a summary and the optional spare buttons. The button reaches register
 * through RegisterAction. register checks username length and then password length, and shows an
 * error dialog at the first failure. Otherwise it sends an AccountSignupRequest that carries a
 * RegisterTask, which logs in by the CalneNix method when it runs.
 */
package calnenix.scene.account;

import config.BuildConfig;
import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.account.AccountSignupRequest;
import calnenix.scene.dialog.DialogScene;

public class RegisterScene extends AccountBaseScene {
    private LabeledButton registerButton;
    private AccountFormPanel fields;

    public RegisterScene(Scene host) {
        registerButton = uiFactory.createLabeledButton(host, uiFactory.getText(154).toUpperCase(), new RegisterAction(this));
        uiFactory.styleButton(registerButton, true);

        LayoutBase majorLayout = new ColumnLayout();
        majorLayout.setAnchorX(Alignment.CENTER);
        majorLayout.setFillY(true);
        Sprite2 majorSprite = new Sprite2(majorLayout);
        majorSprite.setDebugTag(Sprite2.getTypeName(this) + ".majorButtons");
        majorSprite.policyWidth = SizeSource.FILL;
        majorSprite.addChild(this.registerButton)
                .setSpacing(uiFactory.lineHeight);

        // Both spare buttons are created whatever the flag says; they are added to the minor
        // column only when spare buttons are enabled, with the second spare first.
        LabeledButton backButton = uiFactory.createSpareButton(host);
        LabeledButton helpButton = uiFactory.createSpareButtonTwo(host);

        LayoutBase minorLayout = new ColumnLayout();
        minorLayout.setAnchorX(Alignment.CENTER);
        minorLayout.setFillY(true);
        Sprite2 minorSprite = new Sprite2(minorLayout);
        minorSprite.setDebugTag(Sprite2.getTypeName(this) + ".minorButtons");
        minorSprite.policyWidth = SizeSource.FILL;


        final float gap = uiFactory.lineHeight;
        if (BuildConfig.spareButtonsEnabled) {
            minorSprite.addChild(helpButton)
                    .setSpacing(gap);
            minorSprite.addChild(backButton)
                    .setSpacing(gap);
        }

        boolean smallScreen = BuildConfig.smallScreen;

        fields = new AccountFormPanel(true);

        fields.addUsernameField();
        fields.applyGap();
        fields.addPasswordField();
        fields.applyGap();
        fields.addEmailField();
        fields.applyGap();

        // Unlike LoginFormScene, the button columns and the summary go inside the form panel
        // itself, so fields, register button, summary and spare buttons all share the panel's
        // spacing.
        fields.addChild(majorSprite);
        fields.addSummary();
        fields.applyGap();
        fields.addChild(minorSprite);
        fields.setSpacing(uiFactory.getPanelSpacing());

        addChild(fields);
    }

    /**
     * Values are used untrimmed, so "ab " passes the username check at length 3. Only name and
     * password are length-checked; the email is passed on as read.
     */
    protected void register() {
        String name = fields.usernameField.getText();
        String pass = fields.password.getText();
        String email = fields.emailField.getText();

        if (CredentialValidator.isUsernameTooShort(name)) {
            DialogScene.createErrorDialogById(74);
            return;
        } else if (CredentialValidator.isPasswordTooShort(pass)) {
            DialogScene.createErrorDialogById(75);
            return;
        }

        log("REGISTER");
        // Nothing is logged and no request is sent when a check fails, because each failure
        // returns after its dialog.
        new AccountSignupRequest(new RegisterTask(this), name, pass, email).showOrSend();
    }
}
