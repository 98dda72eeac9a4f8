/*
 * Edits a UnitsWithMovesConstraint through two select boxes: a comparison chosen from an enum
 * selector and a unit count chosen from a range of 0 to 25.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectBox;
import calnenix.constraint.UnitsWithMovesConstraint;

public class EditConstraintUnitsThatHaveMovesDialogScene extends EditActionOrConstraintDialogScene {

	private SelectBox unitList;

	private SelectBox moveCountList;

	private UnitsWithMovesConstraint constraint;

	public EditConstraintUnitsThatHaveMovesDialogScene(UnitsWithMovesConstraint constraint) {
		super(1609, -1);
		this.constraint = constraint;
	}

	@Override
	void loadValues() {
		this.setEnumValue(this.unitList, this.constraint.getComparison());
		// The count is used directly as the list index, and saveValues stores the index back as
		// the count, so a count that fits the list survives a load and save unchanged.
		this.moveCountList.getModel().selectIndex(this.constraint.getUnitCount());
	}

	@Override
	void saveValues() {
		this.constraint.setComparison(readEnumValue(this.unitList));
		this.constraint.setUnitCount(this.moveCountList.getModel().getIndex());
	}

	@Override
	protected void createControls() {
		this.unitList = this.createEnumSelector();
		this.moveCountList = createRangeSelector(0, 25);
		this.addElement(this.unitList);
		this.addElement(moveCountList);
	}
}
