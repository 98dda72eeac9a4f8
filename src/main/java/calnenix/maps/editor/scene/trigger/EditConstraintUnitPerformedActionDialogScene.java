/*
 * Edits a ConstraintUnitPerformedAction, which holds the action type, an optional unit type, a
 * source hex and a target hex. The action type is picked in a separate dialog opened by
 * actionButton and arrives through onActionTypeChosen. That method relabels the button, writes the
 * type to the constraint at once and adjusts the target-hex controls. Each hex is held by a
 * MapSelector that also provides its label and pick button. saveValues reads the hexes from these
 * selectors, and reads the unit too when the checkbox is ticked.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.action.Action.ActionType;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintUnitPerformedAction;
import calnenix.maps.editor.sprite.trigger.MapSelector;

public class EditConstraintUnitPerformedActionDialogScene extends EditActionOrConstraintDialogScene implements ActionTypeListener {

	SelectBox unitList;

	private LabeledButton actionButton;

	private LabeledButton anyUnitCheckbox;

	private WrappedLabel fromLabel;

	private LabeledButton fromButton;

	private MapSelector fromHexSprite;

	private WrappedLabel toLabel;

	private LabeledButton toButton;

	private MapSelector toHexSprite;

	LabeledButton unitButton;

	private ConstraintUnitPerformedAction constraint;

	private Mission gameMap;

	UnitData unitType;

	public EditConstraintUnitPerformedActionDialogScene(ConstraintUnitPerformedAction constraint, Mission gameMap) {
		super(1610, -1);
		this.constraint = constraint;
		this.gameMap = gameMap;
		this.unitType = constraint.getUnit();
		// Without a stored unit the controls start on the marine, which is saved only if the
		// checkbox gets ticked.
		if (this.unitType == null) {
			this.unitType = UnitData.getOrCreate(UnitType.MARINE);
		}
	}

	/**
	 * Splits action types by whether they use a second hex. The first group keeps the target pick
	 * button enabled. The second group clears its selector to BoardPosition.INVALID, shows text
	 * 1617 with '#' filled by text 1618, and disables the button. Any other type leaves the
	 * controls as they are.
	 */
	private void updateForAction(ActionType actionType) {
		switch (actionType) {
			case MOVE:
			case ATTACK:
			case TRANSFORM:
			case TELEPORT:
				// Fill in the target hex label.
				this.toButton.enabled.set(true);
				this.toHexSprite.updateLabel();
				break;
			case BUILD:
			case REPAIR:
			case CAPTURE_TERRAIN:
			case BURY:
			case RESURFACE:
			case ABILITY_DETONATE_EMP:
			case ABILITY_DETONATE_UV:
			case ABILITY_DELIVER_PLAGUE:
				// Clear the target hex label and disable the control.
				this.toHexSprite.setMap(BoardPosition.INVALID);
				this.toLabel.setText(app.getString(1617).replace("#", getText(1618)));
				this.toButton.enabled.set(false);
				break;
			default:
				break;
		}
	}

	@Override
	void loadValues() {
		this.unitList.getModel().setValue(this.unitType.race);
		ActionType actionType = this.constraint.getActionType();
		this.actionButton.setText(SelectActionTypeDialogScene.getActionLabel(actionType, app));
		// Use the checkbox to signal if the unit is supposed to be of a certain
		// type.
		boolean hasUnitChecked = this.constraint.getUnit() != null;
		this.anyUnitCheckbox.setSelected(hasUnitChecked);
		// The race selector and the unit button are usable only while the box is ticked.
		this.unitList.enabled.set(hasUnitChecked);
		this.unitButton.enabled.set(hasUnitChecked);
	}

	@Override
	void saveValues() {
		// fromHexSprite was built from the target hex and toHexSprite from the source hex, so each
		// value returns to the field it came from.
		this.constraint.setTargetHex(this.fromHexSprite.getMap());
		this.constraint.setSourceHex(this.toHexSprite.getMap());
		if (this.anyUnitCheckbox.isSelected()) {
			this.constraint.setUnit(this.unitType);
		} else {
			this.constraint.setUnit(null);
		}
	}

	@Override
	void createControls() {
		this.addElement(app.createLabel(getText(1614)));
		this.actionButton = this.addButton(1614, new OpenActionTypeClickListener(this, this));
		this.anyUnitCheckbox = app.createCheckbox(this, getText(1615));
		anyUnitCheckbox.setToggleListener(new BulkEnableListener(this));
		this.unitList = app.createRaceSelector(this, Race.DEFAULT_ORDER);
		unitList.getModel().addListener(new ActionChangeListener(this));
		this.unitButton = createUnitButton(this.unitType, new ActionEditResultListener(this));
		// Fill the source and destination hexes.
		BoardPosition target = this.constraint.getTargetHex();
		BoardPosition source = this.constraint.getSourceHex();
		this.fromHexSprite = new MapSelector(app, target, 1616);
		this.fromLabel = fromHexSprite.getLabel();
		this.fromButton = fromHexSprite.createSelectButton(this.gameMap, this);
		this.toHexSprite = new MapSelector(app, source, 1617);
		this.toLabel = toHexSprite.getLabel();
		this.toButton = toHexSprite.createSelectButton(this.gameMap, this);
		// Add the controls.
		this.addElement(this.anyUnitCheckbox);
		this.addElement(this.unitList);
		this.addElement(this.unitButton);
		this.addElement(this.fromLabel);
		this.addElement(this.fromButton);
		this.addElement(this.toLabel);
		this.addElement(this.toButton);
	}

	@Override
	public void onActionTypeChosen(ActionType actionType) {
		this.actionButton.setText(SelectActionTypeDialogScene.getActionLabel(actionType, app));
		// Stored immediately rather than in saveValues, unlike the other fields.
		this.constraint.setActionType(actionType);
		updateForAction(actionType);
	}
}
