/*
 * Edits the title and message of a DialogAction, using a text field for the title and a
 * LimitedTextBox for the message. loadValues sizes the title field to the length of the stored
 * title. saveValues writes both texts back in one setTexts call. A TextLengthListener is attached
 * to the title field.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.TextInputField;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.maps.editor.sprite.trigger.LimitedTextBox;
import calnenix.constraint.DialogAction;

public class EditActionShowDialogDialogScene extends EditActionOrConstraintDialogScene {

    private WrappedLabel titleLabel;
    TextInputField titleField;
    private LimitedTextBox messageField;
    private WrappedLabel messageLabel;
    private DialogAction action;

    public EditActionShowDialogDialogScene(DialogAction action) {
        super("Show Dialog Scene", null);
        this.action = action;
    }

    @Override
    void loadValues() {
        String title = this.action.getTitle();
        this.titleField.setText(title);
        // The width in characters follows the loaded title, so a 10-character title gives a
        // 10-character-wide field.
        this.titleField.setWidthInChars(title.length());
        this.messageField.setText(this.action.getContent());
    }

    @Override
    void saveValues() {
        String title = this.titleField.getText();
        String message = this.messageField.getText();
        this.action.setTexts(title, message);
    }

    @Override
    void createControls() {
        this.titleLabel = this.app.createLabel("Title");
        this.messageLabel = this.app.createLabel("Message");
        this.titleField = this.app.createTextField();
        // The fixed width policy lets the character width set in loadValues take effect.
        this.titleField.policyWidth = SizeSource.FIXED;
        this.titleField.startEditor("Title", 32);
        this.titleField.setTextListener(new TextLengthListener(this));
        this.messageField = new LimitedTextBox(this.app);
        this.messageField.configure("Message", 256);
        // The message width is 90% of the smaller screen side, for example 720 on a 1280x800
        // screen.
        this.messageField.width.set(Math.min(SceneManager.getHeight(), SceneManager.getWidth()) * 0.9F);
        this.addElement(this.titleLabel);
        this.addElement(this.titleField);
        this.addElement(this.messageLabel);
        this.addElement(this.messageField);
    }

}
