/*
 * Edits a SetVarRandomAction: a variable name plus minimum and maximum integers, each held in its
 * own IntegerInput. Its addControls replaces the base layout. The base createControls still
 * creates valueLabel, numberField and valueHolder, but this layout does not add them. loadValues
 * and saveValues copy the name and both bounds.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.audio.UiFactory;
import calnenix.constraint.SetVarRandomAction;

public class EditActionSetVarRandomDialogScene extends EditActionOrConstraintWithVarDialogScene {

    private SetVarRandomAction randomAction;
    private IntegerInput minValueHolder;
    private IntegerInput maxValueHolder;

    public EditActionSetVarRandomDialogScene(SetVarRandomAction randomAction) {
        super(1586, -1);
        this.randomAction = randomAction;
        // Both inputs get their fields only in addControls, which the base createControls calls.
        // loadValues runs after that, so setValue always has a field to write to.
        this.minValueHolder = new IntegerInput();
        this.maxValueHolder = new IntegerInput();
    }

    @Override
    void loadValues() {
        this.valueField.setText(this.randomAction.getName());
        this.minValueHolder.setValue(this.randomAction.getMinValue());
        this.maxValueHolder.setValue(this.randomAction.getMaxValue());
    }

    @Override
    public void addControls() {
        this.addElement(this.titleLabel);
        this.addElement(this.valueField);
        UiFactory app2 = this.app;
        this.addElement(app2.createLabel(app2.getLabelText(1595)));
        this.addElement(this.app.createSeparator());
        app2 = this.app;
        this.addElement(app2.createLabel(app2.getLabelText(1593)));
        // Each bound gets its own label and an 11-character field, built from the same localized
        // text.
        this.addElement(this.minValueHolder.createField(this.getText(1593), 11));
        app2 = this.app;
        this.addElement(app2.createLabel(app2.getLabelText(1594)));
        this.addElement(this.maxValueHolder.createField(this.getText(1594), 11));
    }

    @Override
    void saveValues() {
        // An empty name field keeps the previous name; both bounds are saved as entered.
        if (!this.valueField.getText().equals("")) {
            this.randomAction.setName(this.valueField.getText());
        }
        this.randomAction.setMinValue(this.minValueHolder.getValue());
        this.randomAction.setMaxValue(this.maxValueHolder.getValue());
    }

}
