/*
 * Builds a vertical form of four labelled text inputs (username, password, email, profile) and a
 * legend explaining the asterisk marker. The constructor creates every field and label up front
 * but attaches none of them. It only installs a column layout that starts with one gap of spacing.
 * Callers choose which rows appear, and in what order, by chaining the add methods, each of which
 * returns the panel. The field widgets are public so owning scenes can read their text later.
 */
package calnenix.scene.account;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.TextInputField;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Sprite2;
import calnenix.CalneNixCanvas;
import calnenix.scene.game.MarkupBuilder;
import calnenix.audio.UiFactory;

public class AccountFormPanel
        extends Sprite2 {

    /**
     * Holds the same value that the constructor passes inline to formatTagged for every asterisk
     * marker.
     */
    private final int requiredColor = 14618383;
    protected final UiFactory uiFactory;
    protected final CalneNixCanvas canvas;
    /**
     * Spacing between rows.
     */
    private final float gap;
    /**
     * Each field keeps its label through setLabel, and the add methods read it back with getLabel.
     */
    public final TextInputField usernameField;
    public final TextInputField password;
    public final TextInputField emailField;
    public final TextInputField profile;
    public final WrappedLabel summaryLabel;

    /**
     * Builds the form without asterisk markers on the username and password labels.
     */
    public AccountFormPanel() {
        this(false);
    }

    /**
     * Runs last in the constructor. Turning off vertical fill keeps each row at its own height,
     * while width follows the parent. The first child is a gap-sized spacing, so every form opens
     * with one line of space before whatever the caller appends.
     */
    private void buildLayout() {
        ColumnLayout layout = new ColumnLayout();
        layout.setFillY(false);
        this.setLayout(layout);
        this.policyWidth = SizeSource.PARENT;

        applyGap();
    }

    /**
     * Append the email field with its label.
     */
    public AccountFormPanel addEmailField() {
        // The label is added before the field so the column shows it directly above the input;
        // every add method follows this order.
        this.addChild(this.emailField.getLabel());
        this.addChild(this.emailField);
        return this;
    }

    /**
     * Apply vertical gap.
     */
    public AccountFormPanel applyGap() {
        // Can be placed between rows in a chain, such as
        // addUsernameField().applyGap().addPasswordField(), to insert one line height of space.
        this.addSpacing(this.gap);
        return this;
    }

    /**
     * Append the required-field legend.
     */
    public AccountFormPanel addSummary() {
        // The legend reads as a tagged asterisk, then " = ", then text 1342, and is built whether
        // or not the markers were requested.
        this.addChild(this.summaryLabel);
        return this;
    }

    /**
     * Append the password field with its label.
     */
    public AccountFormPanel addPasswordField() {
        this.addChild(this.password.getLabel());
        this.addChild(this.password);
        return this;
    }

    /**
     * Append the profile field with its label.
     */
    public AccountFormPanel addProfileField() {
        this.addChild(this.profile.getLabel());
        this.addChild(this.profile);
        return this;
    }

    /**
     * Append the username field with its label.
     */
    public AccountFormPanel addUsernameField() {
        this.addChild(this.usernameField.getLabel());
        this.addChild(this.usernameField);
        return this;
    }

    /**
     * Builds every widget in a fixed order and reuses one MarkupBuilder for all the labels. With
     * required true, only the username and password labels end in a tagged " *"; the email and
     * profile labels never get one.
     */
    public AccountFormPanel(boolean required) {
        this.uiFactory = UiFactory.getInstance();
        this.canvas = this.uiFactory.canvas;
        this.gap = this.uiFactory.lineHeight;

        // --- Label: username + optional mandatory marker ---
        MarkupBuilder mb = new MarkupBuilder();
        mb.appendString(uiFactory.getLabelText(134));
        if (required) {
            mb.appendString(MarkupBuilder.formatTagged(" *", 14618383));
        }
        WrappedLabel usernameLabel = uiFactory.createLabel(mb.toString());

        // --- Field: username ---
        usernameField = uiFactory.createTextField();
        // The debug tag copies the text of the label just created for this field.
        usernameField.setDebugTag(usernameLabel.getText());
        usernameField.setLabel(usernameLabel);
        usernameField.layoutWeightX = 1.0f;
        usernameField.setInputTypeCode(8);
        // The second argument differs per field: 16 here, 20 for password, 50 for email and 160
        // for profile.
        usernameField.startEditor(uiFactory.getText(134), 16);

        // --- Label: password + optional mandatory marker ---
        mb.reset();
        mb.appendString(uiFactory.getLabelText(135));
        if (required) {
            mb.appendString(MarkupBuilder.formatTagged(" *", 14618383));
        }
        WrappedLabel passwordLabel = uiFactory.createLabel(mb.toString());

        // --- Field: password ---
        password = uiFactory.createTextField();
        password.setDebugTag(passwordLabel.getText());
        password.setLabel(passwordLabel);
        password.layoutWeightX = 1.0f;
        password.setInputTypeCode(7);
        password.startEditor(uiFactory.getText(135), 20);

        // --- Label: email ---
        WrappedLabel emailLabel = uiFactory.createLabel(uiFactory.getLabelText(138));

        // --- Field: email ---
        emailField = uiFactory.createTextField();
        // The email field is prefilled from the user.email JVM system property; System.getProperty
        // returns null when that property is not set.
        emailField.setText(System.getProperty("user.email"));
        emailField.setDebugTag(emailLabel.getText());
        emailField.setLabel(emailLabel);
        emailField.layoutWeightX = 1.0f;
        emailField.setInputTypeCode(1);
        emailField.startEditor(uiFactory.getText(138), 50);

        // The profile label is built straight from its text, with no builder and no marker.
        WrappedLabel profileLabel = uiFactory.createLabel(uiFactory.getLabelText(913));
        // --- Field: profile ---
        profile = uiFactory.createTextField();
        profile.setDebugTag(profileLabel.getText());
        profile.setLabel(profileLabel);
        profile.layoutWeightX = 1.0f;
        profile.setInputTypeCode(8);
        profile.startEditor(uiFactory.getText(913), 160);

        // The reset clears the password label text before the legend markup is built.
        mb.reset();
        mb.appendString(MarkupBuilder.formatTagged("*", 14618383));
        mb.appendString(" = ");
        mb.appendString(uiFactory.getText(1342));
        summaryLabel = uiFactory.createLabel(mb.toString());

        buildLayout();
    }
}
