/*
 * Edits a SetVarAction's variable name and value with the inherited name and number fields,
 * copying them in during loadValues and back out during saveValues.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.constraint.SetVarAction;

public class EditActionSetVarDialogScene extends EditActionOrConstraintWithVarDialogScene {

    private SetVarAction setVarAction;

    public EditActionSetVarDialogScene(SetVarAction setVarAction) {
        super(1556, -1);
        this.setVarAction = setVarAction;
    }

    @Override
    void loadValues() {
        setValues(setVarAction.getName(), setVarAction.getValue());
    }

    @Override
    void saveValues() {
        // An empty name field keeps the previous name; the value is saved in every case.
        if (!valueField.getText().equals("")) {
            setVarAction.setName(valueField.getText());
        }
        setVarAction.setValue(valueHolder.getValue());
    }

    @Override
    void createControls() {
        super.createControls();
    }

}
