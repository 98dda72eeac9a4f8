/*
 * Edits a ConstraintHasUnitNearby, which holds two optional unit types, A and B, plus a player
 * value. Each unit has a checkbox, a race selector and a unit button, and an unchecked box saves
 * that unit as null. The constructor fills in fallback types for any unit the constraint lacks, so
 * the selectors always have a race to show. The player is chosen through a map selector whose
 * index is the player plus one.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintHasUnitNearby;

public class EditConstraintUnitHasUnitAroundDialogScene extends EditActionOrConstraintDialogScene {
	SelectBox countList;
	private LabeledButton hasFirstUnit;
	SelectBox firstUnitList;
	LabeledButton firstUnitButton;
	private LabeledButton hasSecondUnit;
	SelectBox secondUnitList;
	LabeledButton secondUnitButton;
	private ConstraintHasUnitNearby constraint;
	Mission gameMap;
	UnitData firstUnitType;
	UnitData secondUnitType;

	/**
	 * When unit A is absent it falls back to getUnitAt with -1, and when unit B is absent it falls
	 * back to getUnitAt with the constraint's player; these fallbacks only seed the controls and
	 * are saved only if their box gets checked.
	 */
	public EditConstraintUnitHasUnitAroundDialogScene(ConstraintHasUnitNearby constraint, Mission gameMap2) {
		super("Unit has unit around", null);
		this.constraint = constraint;
		this.gameMap = gameMap2;
		this.firstUnitType = constraint.getUnitA();
		if (this.firstUnitType == null) {
			this.firstUnitType = getUnitAt(-1, gameMap2);
		}
		this.secondUnitType = constraint.getUnitB();
		if (this.secondUnitType == null) {
			this.secondUnitType = getUnitAt(constraint.getPlayer(), gameMap2);
		}
	}

	@Override
	void loadValues() {
		boolean hasA = constraint.getUnitA() != null;
		boolean hasB = constraint.getUnitB() != null;
		this.firstUnitList.getModel().setValue(this.firstUnitType.race);
		this.secondUnitList.getModel().setValue(this.secondUnitType.race);
		// Index 0 of countList stands for player -1, so a player of 2 selects index 3.
		this.countList.getModel().selectIndex(this.constraint.getPlayer() + 1);
		// Each checkbox reflects whether the constraint already has that unit, and its selector
		// and button are enabled to match.
		this.hasFirstUnit.setSelected(hasA);
		this.firstUnitList.enabled.set(hasA);
		this.firstUnitButton.enabled.set(hasA);
		this.hasSecondUnit.setSelected(hasB);
		this.secondUnitList.enabled.set(hasB);
		this.secondUnitButton.enabled.set(hasB);
	}

	@Override
	void saveValues() {
		if (this.hasFirstUnit.isSelected()) {
			this.constraint.setUnitA(this.firstUnitType);
		} else {
			this.constraint.setUnitA(null);
		}
		if (this.hasSecondUnit.isSelected()) {
			this.constraint.setUnitB(this.secondUnitType);
		} else {
			this.constraint.setUnitB(null);
		}
		// Reverses the offset used in loadValues: index 0 saves player -1.
		this.constraint.setPlayer(this.countList.getModel().getIndex() - 1);
	}

	@Override
	void createControls() {
		// First unit controls.
		this.hasFirstUnit = app.createCheckbox(this, getText(1615) + " 1");
		hasFirstUnit.setToggleListener(new UnitAroundEnableListener(this));
		this.firstUnitList = app.createRaceSelector(this, Race.DEFAULT_ORDER);
		firstUnitList.getModel().addListener(new UnitAroundSelectListener(this));
		this.firstUnitButton = createUnitButton(this.firstUnitType, new SelectFirstUnitListener(this));
		// Second unit controls.
		this.hasSecondUnit = app.createCheckbox(this, getText(1615) + " 2");
		hasSecondUnit.setToggleListener(new ToggleConstraintFieldsListener(this));
		this.countList = this.createOptionalMapSelector(this.gameMap, true);
		countList.getModel().addListener(new UnitAroundSelectionListener(this));
		this.secondUnitList = app.createRaceSelector(this, Race.DEFAULT_ORDER);
		secondUnitList.getModel().addListener(new UnitSelectionListener(this));
		this.secondUnitButton = createUnitButton(this.secondUnitType, new SelectSecondUnitListener(this));
		// Add the controls.
		this.addElement(hasFirstUnit);
		this.addElement(firstUnitList);
		this.addElement(firstUnitButton);
		this.addElement(hasSecondUnit);
		this.addElement(app.createLabel(app.getString(383)));
		this.addElement(countList);
		// The second race selector is shown only while the player is below zero, judged from the
		// constraint's player when the controls are built.
		this.content.attachOrRemove(secondUnitList, constraint.getPlayer() < 0);
		this.addElement(secondUnitButton);
	}

}
