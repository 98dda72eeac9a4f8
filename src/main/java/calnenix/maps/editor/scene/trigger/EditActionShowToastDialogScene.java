/*
 * Edits the text of an ActionShowToast with one labeled text field started at 32 visible
 * characters. The content is loaded and saved without changes.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.TextInputField;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.constraint.ActionShowToast;

public class EditActionShowToastDialogScene extends EditActionOrConstraintDialogScene {

    private WrappedLabel messageLabel;
    private TextInputField messageField;
    private ActionShowToast showToastAction;

    public EditActionShowToastDialogScene(ActionShowToast showToastAction) {
        super(1557, -1);
        this.showToastAction = showToastAction;
    }

    @Override
    void loadValues() {
        messageField.setText(this.showToastAction.getContent());
    }

    @Override
    void saveValues() {
        // The content is saved exactly as typed, including when the field is empty.
        this.showToastAction.setContent(this.messageField.getText());
    }

    @Override
    void createControls() {
        messageLabel = app.createLabel(this.getText(1573));
        messageField = app.createTextField();
        messageField.startEditor(this.getText(1573), 32);
        this.addElement(this.messageLabel);
        this.addElement(this.messageField);
    }

}
