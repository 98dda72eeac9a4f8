/*
 * Edits a ConstraintUnitOnHex, which holds a player, an optional unit type and a hex. The hex is
 * kept in hexState and shown in an info label. It is replaced when the map coordinate picker
 * opened by pickHexButton reports back through removeInputHandler, which also refreshes the label.
 * The constructor resolves a default unit type and installs a close listener, while loadValues and
 * saveValues move the player, unit and hex between the constraint and the controls.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintUnitOnHex;
import calnenix.maps.editor.sprite.trigger.EventListSprite;
import calnenix.maps.editor.sprite.trigger.MapChangeListener;

public class EditConstraintUnitOnHexDialogScene extends EditActionOrConstraintDialogScene implements MapChangeListener {

	SelectBox hexList;

	private LabeledButton anyUnitCheckbox;

	LabeledButton unitButton;

	private WrappedLabel infoLabel;

	private LabeledButton pickHexButton;

	private ConstraintUnitOnHex constraint;

	Mission gameMap;

	UnitData unitType;

	BoardPosition hexState;

	/**
	 * Index of unitType within its race, taken once in the constructor.
	 */
	short unitTypeCode;

	public EditConstraintUnitOnHexDialogScene(ConstraintUnitOnHex constraint, Mission gameMap) {
		this(constraint, gameMap, null);
	}

	/**
	 * Fills the '#' placeholder in text 1575 with the hex written using text 1561; hexState must
	 * be non-null here.
	 */
	private void refreshLabel() {
		this.infoLabel.setText(getText(1575).replace("#", this.hexState.toLabelWith(getText(1561))));
	}

	@Override
	void loadValues() {
		// The list index is the player plus one, so index 0 stands for player -1.
		this.hexList.getModel().selectIndex(this.constraint.getPlayer() + 1);
		UnitData unit = this.constraint.getUnit();
		// A checked box means any unit, and saveValues then stores null instead of unitType.
		this.anyUnitCheckbox.setSelected(unit == null);
		this.hexState = this.constraint.getHex();
		refreshLabel();
	}

	@Override
	void saveValues() {
		this.constraint.setPlayer(this.hexList.getModel().getIndex() - 1);
		if (this.anyUnitCheckbox.isSelected()) {
			this.constraint.setUnit(null);
		} else {
			this.constraint.setUnit(this.unitType);
		}
		this.constraint.setHex(this.hexState);
	}

	@Override
	void createControls() {
		this.hexList = this.createMapSelector(this.gameMap);
		hexList.getModel().addListener(new SpinnerChangeListener(this));
		// The any-unit checkbox.
		this.anyUnitCheckbox = app.createCheckbox(this, getText(1577));
		anyUnitCheckbox.setToggleListener(new InvertedEnableListener(this));
		// Type picker.
		this.unitButton = createUnitButton(this.unitType, new UnitEditResultListener(this));
		this.bindSelectionListener(this.hexList, this.unitButton);
		// Various help controls.
		this.infoLabel = app.createLabel(getText(1575).replace("#", hexState.toLabelWith(getText(1561))));
		this.pickHexButton = app.createButton(this, getText(143), new OpenMapCoordinateSelectClickListener(this, this));
		// Add the controls.
		this.addElement(this.infoLabel);
		this.addElement(this.pickHexButton);
		this.addElement(this.hexList);
		this.addElement(this.anyUnitCheckbox);
		this.addElement(this.unitButton);
	}

	public EditConstraintUnitOnHexDialogScene(ConstraintUnitOnHex constraint, Mission gameMap, EventListSprite eventList) {
		super(1546, -1);
		this.constraint = constraint;
		this.gameMap = gameMap;
		this.unitType = constraint.getUnit();
		if (this.unitType == null) {
			// With no unit in the constraint, the default is the unit at index 1 of the race that
			// gameMap's getUnitScript returns for the constraint's player.
			this.unitType = UnitData.getUnitByRace(gameMap.getUnitScript(constraint.getPlayer()), (short) 1);
		}
		this.hexState = constraint.getHex();
		this.unitTypeCode = UnitData.getRaceIndex(this.unitType);
		this.setCloseListener(new HexConstraintConfirmClickListener(this, eventList, constraint));
	}

	@Override
	public void removeInputHandler(BoardPosition position) {
		this.hexState = position;
		refreshLabel();
	}
}
