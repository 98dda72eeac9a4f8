/*
 * Edits the unit of a ConstraintUnitBuilt through a race selector and a unit button, both seeded
 * from the currently chosen unit; saveValues writes selectedUnit back to the constraint.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.constraint.ConstraintUnitBuilt;

public class EditConstraintUnitBuiltDialogScene extends EditActionOrConstraintDialogScene {

	private SelectBox unitList;

	LabeledButton unitButton;

	UnitData selectedUnit;

	private ConstraintUnitBuilt constraint;

	public EditConstraintUnitBuiltDialogScene(ConstraintUnitBuilt constraint) {
		super(1554, -1);
		this.constraint = constraint;
	}

	@Override
	void loadValues() {
		this.selectedUnit = this.constraint.getUnit();
	}

	@Override
	void saveValues() {
		this.constraint.setUnit(this.selectedUnit);
	}

	@Override
	void createControls() {
		// Loaded first because the race selector and the unit button below both read selectedUnit.
		loadValues();
		this.unitList = app.createRaceSelector(this, Race.DEFAULT_ORDER);
		unitList.getModel().setValue(this.selectedUnit.race);
		unitList.getModel().addListener(new UnitBuiltSelectionListener(this));
		this.unitButton = createUnitButton(this.selectedUnit, new UnitBuiltResultListener(this));
		this.addElement(this.unitList);
		this.addElement(this.unitButton);
	}

	/**
	 * Keeps the unit's slot while changing race: it looks up the unit's index within its own race
	 * and returns the unit at that same index in the given race, so the third unit of one race
	 * maps to the third unit of the other.
	 */
	UnitData replaceUnitType(UnitData currentUnit, Race race) {
		return UnitData.getUnitByRace(race, UnitData.getRaceIndex(currentUnit));
	}
}
