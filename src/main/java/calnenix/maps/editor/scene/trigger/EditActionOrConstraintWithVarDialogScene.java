/*
 * Base for dialogs that edit a named integer variable, with a name field and a numeric field whose
 * text an IntegerInput parses. createControls creates the widgets and then calls addControls,
 * which subclasses may override to arrange them differently. setValues fills both fields at once.
 * The name and number editors are started with 16 and 11 visible characters respectively.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.TextInputField;
import app.scene.sprite.gui.TextListener;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.scene.dialog.DialogScene;

public abstract class EditActionOrConstraintWithVarDialogScene extends EditActionOrConstraintDialogScene {

    WrappedLabel titleLabel;
    TextInputField valueField;
    WrappedLabel valueLabel;
    TextInputField numberField;
    IntegerInput valueHolder;

    public EditActionOrConstraintWithVarDialogScene(int title, int text) {
        super(title, text);
    }

    /**
     * Adds the widgets in a fixed order: title label, name field, value label, number field.
     */
    void addControls() {
        addElement(titleLabel);
        addElement(valueField);
        addElement(valueLabel);
        addElement(numberField);
    }

    void setValues(String label, int value) {
        valueField.setText(label);
        // Goes through IntegerInput so that the stored int and the field text stay equal.
        valueHolder.setValue(value);
    }

    @Override
    void createControls() {
        titleLabel = app.createLabel(app.getText(134) + ":");
        valueLabel = app.createLabel(getText(1571));
        valueField = app.createTextField();
        valueField.startEditor(getText(1569), 16);
        valueHolder = new IntegerInput();
        numberField = valueHolder.createField(getText(1570), 11);
        this.addControls();
    }

    /**
     * Keeps the last valid integer typed into its field. createField must run before setValue,
     * because setValue writes to the field.
     */
    class IntegerInput implements TextListener {

        private TextInputField textField;
        private int value;

        public TextInputField createField(String title, int charsVisible) {
            textField = app.createTextField();
            textField.startEditor(title, charsVisible);
            textField.setTextListener(this);
            return textField;
        }

        public int getValue() {
            return value;
        }

        @Override
        public void onTextChanged(String text) {
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                DialogScene.createErrorDialogById(1572);
                // The failed parse left value unchanged, so the field is reset to the last valid
                // number.
                textField.setText(Integer.toString(value));
            }
        }

        public void setValue(int value) {
            this.value = value;
            textField.setText(Integer.toString(value));
        }
    }

}
