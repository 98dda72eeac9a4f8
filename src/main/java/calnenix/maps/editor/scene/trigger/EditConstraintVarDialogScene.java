/*
 * Edits a VarConstraint's variable name, comparison and value. It reuses the name field, value
 * field and labels of EditActionOrConstraintWithVarDialogScene and adds a comparison selector
 * placed between the name and the value.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectBox;
import calnenix.constraint.VarConstraint;

public class EditConstraintVarDialogScene extends EditActionOrConstraintWithVarDialogScene {

	private SelectBox varList;

	private VarConstraint constraint;

	public EditConstraintVarDialogScene(VarConstraint constraint) {
		super(1547, -1);
		this.constraint = constraint;
	}

	@Override
	void loadValues() {
		this.setValues(this.constraint.getName(), this.constraint.getValue());
		this.setEnumValue(this.varList, this.constraint.getComparison());
	}

	@Override
	void addControls() {
		this.addElement(titleLabel);
		this.addElement(valueField);
		this.addElement(varList);
		this.addElement(valueLabel);
		this.addElement(numberField);
	}

	@Override
	void saveValues() {
		// An empty name field keeps the previous name instead of clearing it.
		if (!this.valueField.getText().equals("")) {
			this.constraint.setName(valueField.getText());
		}
		this.constraint.setValue(this.valueHolder.getValue());
		this.constraint.setComparison(readEnumValue(this.varList));
	}

	@Override
	void createControls() {
		// Built before delegating to the base, since addControls places varList among the
		// inherited controls.
		this.varList = this.createEnumSelector();
		super.createControls();
	}
}
