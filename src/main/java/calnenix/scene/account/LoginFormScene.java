/*
 * Login tab page with username and password fields, one primary login button and a column of
 * secondary buttons. Its listener objects call back into this scene. login trims both fields,
 * checks their lengths and shows an error dialog at the first failure; otherwise it sends a
 * LoginRequest2 with offline fallback set. confirmUsername checks the untrimmed username and opens
 * a confirmation dialog whose confirm button carries that username. When the tab is shown and
 * stored credentials are already filled, the login button is removed from the host.
 */
package calnenix.scene.account;

import app.util.text.StringUtils;
import config.BuildConfig;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.account.LoginRequest2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;

public class LoginFormScene extends AccountBaseScene {
    private LabeledButton backButton;
    private LabeledButton helpButton;
    private LabeledButton spareButton;
    private LabeledButton spareButtonTwo;
    private LabeledButton loginButton;

    public String username = "", password = "";
    AccountFormPanel fields;

    public LoginFormScene(Scene host) {
        // Must run first, because the sprites built below add loginButton, backButton, helpButton
        // and the spare buttons as children.
        initButtons(host);

        final AccountFormPanel panel = new AccountFormPanel();
        panel.addUsernameField();
        panel.applyGap();
        panel.addPasswordField();
        panel.applyGap();
        fields = panel;
        // Each field's change listener is handed this scene, so field changes call back into it.
        fields.usernameField.setChangeListener(new PasswordFocusListener(this));
        fields.password.setChangeListener(new UserNameFocusListener(this));

        final float gap = uiFactory.lineHeight;

        LayoutBase majorLayout = new ColumnLayout();
        majorLayout.setAnchorX(Alignment.CENTER);
        majorLayout.setFillY(true);
        Sprite2 majorSprite = new Sprite2(majorLayout);
        majorSprite.setDebugTag(Sprite2.getTypeName(this) + "majorButtons");
        majorSprite.policyWidth = SizeSource.FILL;
        majorSprite.addChild(loginButton)
                .setSpacing(gap);

        LayoutBase minorLayout = new ColumnLayout();
        minorLayout.setAnchorX(Alignment.CENTER);
        minorLayout.setFillY(true);
        Sprite2 minorSprite = new Sprite2(minorLayout);
        minorSprite.setDebugTag(Sprite2.getTypeName(this) + "minorButtons");
        minorSprite.policyWidth = SizeSource.FILL;

        minorSprite.addChild(backButton)
                .setSpacing(gap);
        minorSprite.addChild(helpButton)
                .setSpacing(gap);
        // Both spare buttons are created in initButtons either way; the flag only decides whether
        // they are added, with the second spare placed above the first.
        if (BuildConfig.spareButtonsEnabled) {
            minorSprite.addChild(spareButtonTwo)
                    .setSpacing(gap);
            minorSprite.addChild(spareButton)
                    .setSpacing(gap);
        }

        boolean smallScreen = BuildConfig.smallScreen;

        Sprite2 viewSprite = new Sprite2(new ColumnLayout());
        viewSprite.setDebugTag("view");
        viewSprite.policyWidth = SizeSource.FILL;
        viewSprite.addChild(fields);
        viewSprite.setSpacing(uiFactory.lineHeight);
        viewSprite.addChild(majorSprite);
        viewSprite.addChild(minorSprite);

        viewSprite.setSpacing(uiFactory.getPanelSpacing());
        // The page holds a single child, which stacks the form, the primary button column and the
        // secondary button column in that order.
        this.addChild(viewSprite);
    }

    public void logEvent(String event) { log(event); }

    private void initButtons(Scene scene) {
        String caption = uiFactory.getText(153).toUpperCase();
        loginButton = uiFactory.createLabeledButton(scene, caption, new LoginSubmitListener(this));
        uiFactory.styleButton(loginButton, true);
        backButton = uiFactory.createTextButton(scene, uiFactory.getText(573), new ForgotPasswordListener(this));
        helpButton = uiFactory.createTextButton(scene, uiFactory.getText(574), new ForgotUserNameListener(this));
        spareButton = uiFactory.createSpareButton(scene);
        spareButtonTwo = uiFactory.createSpareButtonTwo(scene);
    }

    /**
     * Uses the text as typed, without trimming, unlike login. A name of 2 characters stops here
     * with error dialog 74.
     */
    final void confirmUsername() {
        String username = fields.usernameField.getText();
        if (CredentialValidator.isUsernameTooShort(username)) {
            DialogScene.createErrorDialogById(74);
            return;
        }

        String title = uiFactory.getText(598);
        // The "#" placeholder in the localized template is replaced by the username before the
        // dialog is built.
        String message = StringUtils.replace(getText(640), "#", username);
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(title, message);
        // The confirm listener receives the dialog and the checked username, so it acts on the
        // value shown to the user.
        dialog.confirmButton.setActionListener(new ConfirmActionListener(this, dialog, username));
        SceneManager.pushScene(dialog);
    }

    final void login() {
        log("LOGIN");
        LoginRequest2.Config config = new LoginRequest2.Config();
        // Trimming comes before validation, so " bob " becomes "bob" and passes the 3-character
        // minimum, while "ab " becomes "ab" and fails.
        config.username = fields.usernameField.getText().trim();
        config.password = fields.password.getText().trim();
        config.offlineFallback = true;

        // The username is checked first, so when both values are too short only dialog 74 appears
        // and the password is never checked.
        if (CredentialValidator.isUsernameTooShort(config.username)) {
            DialogScene.createErrorDialogById(74);
            return;
        }
        if (CredentialValidator.isPasswordTooShort(config.password)) {
            DialogScene.createErrorDialogById(75);
            return;
        }

        LoginRequest2.loginWithNewCredentials(config);
    }

    /**
     * Copies the saved name and password from the canvas settings into the form. It does not log
     * in.
     */
    public void loadSavedCredentials() {
        fields.usernameField.setText(canvas.settings.name);
        fields.password.setText(canvas.settings.password);
    }

    @Override
    public void onTabActivated(Scene host, boolean visible) {
        // Both conditions must hold, so a hidden tab or empty stored credentials leave the login
        // button in place.
        if (canvas.areLoginCredentialFilled() && visible) {
            host.removeLayer((Sprite2) loginButton);
        }
    }

}
