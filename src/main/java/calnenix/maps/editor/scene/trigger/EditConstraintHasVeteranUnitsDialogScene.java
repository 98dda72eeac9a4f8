/*
 * Edits a ConstraintPlayerHasVeteranUnits: veteran level, a comparator and count, an optional
 * player, an optional specific unit with its race, and a board position. unitCheck is selected
 * when a specific unit is required. saveValues stores the unit field only in that case and null
 * otherwise. A constructor fallback keeps the unit field non-null for display. The position field
 * is replaced by removeInputHandler when a map coordinate is picked and is written back on save.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintPlayerHasVeteranUnits;
import calnenix.maps.editor.sprite.trigger.MapChangeListener;

/**
 * Dialog scene used to edit a {@link ConstraintPlayerHasVeteranUnits} {@link Constraint}.
 */
public class EditConstraintHasVeteranUnitsDialogScene extends EditRecurringConstraintDialogScene implements MapChangeListener {
    SelectBox playerSelect;
    SelectBox raceSelect;
    private SelectBox countSelect;
    private SelectBox levelSelect;
    private LabeledButton unitCheck;
    private SelectBox comparatorSelect;
    LabeledButton unitButton;
    private WrappedLabel positionLabel;
    private LabeledButton positionButton;
    private ConstraintPlayerHasVeteranUnits constraint;
    Mission mission;
    /**
     * Taken from the constraint in the constructor, replaced by removeInputHandler, and saved
     * unchanged.
     */
    BoardPosition position;
    UnitData unit;

    /**
     * Creates an instance for editing the specified constraint.
     *
     * @param m       Constraint to edit.
     * @param mission Mission used to edit campaign info.
     */
    public EditConstraintHasVeteranUnitsDialogScene(ConstraintPlayerHasVeteranUnits m, Mission mission) {
        super(m, 1608, -1);
        this.constraint = m;
        this.mission = mission;
        position = m.getPosition();
        unit = m.getUnit();
        if (unit == null) {
            // The fallback comes from getUnitAt for the constraint's player, so the unit button
            // has a unit to show. It is not saved unless unitCheck is selected.
            unit = getUnitAt(m.getPlayerIndex(), mission);
        }
    }

    // Inherit docs.
    @Override
    void loadValues() {
        super.loadValues();
        // Load level.
        levelSelect.getModel().selectIndex(constraint.getLevel() - 1);
        // Load comparator.
        setEnumValue(comparatorSelect, constraint.getComparator());
        // Load count.
        countSelect.getModel().selectIndex(constraint.getCount());
        // Load player.
        int playerIndex = constraint.getPlayerIndex();
        // The select index is player index + 1, so player -1 shows at index 0; saveValues
        // subtracts the 1.
        playerSelect.getModel().selectIndex(playerIndex + 1);
        // Load specific unit.
        boolean hasUnit = constraint.getUnit() != null;
        // Checked when the constraint already names a unit. The unit button and the race select
        // are enabled to match.
        unitCheck.setSelected(hasUnit);
        {
            unitButton.enabled.set(hasUnit);
            raceSelect.enabled.set(hasUnit);
            // The race is only chosen here when no player is set.
            raceSelect.visible.set(playerIndex == -1);
        }
    }

    // Inherit docs.
    @Override
    void saveValues() {
        super.saveValues();
        // Save level.
        constraint.setLevel(levelSelect.getModel().getIndex() + 1);
        // Save comparator.
        constraint.setComparator(readEnumValue(comparatorSelect));
        // Save count.
        constraint.setCount(countSelect.getModel().getIndex());
        // Save player.
        constraint.setPlayerIndex(playerSelect.getModel().getIndex() - 1);
        // Save unit.
        if (unitCheck.isSelected()) {
            constraint.setUnit(unit);
        } else {
            constraint.setUnit(null);
        }
        // Save position.
        constraint.setPosition(position);
    }

    // Inherit docs.
    @Override
    void createControls() {
        // Level.
        content.getLayout().gapY = app.spacing;
        levelSelect = app.createNumberSelector(this);
        // Levels 1 and 2 only. loadValues shows level 1 at index 0, and saveValues adds 1 back, so
        // index 1 saves level 2.
        levelSelect.setRange(1, 2, 1);
        // Comparator.
        comparatorSelect = createEnumSelector();
        // Count.
        countSelect = app.createNumberSelector(this);
        // The count's index is saved unchanged, so a range starting at 0 keeps index and count
        // equal.
        countSelect.setRange(0, 25, 1);
        // Player.
        playerSelect = createOptionalMapSelector(mission, true);
        playerSelect.getModel().addListener(new VeteranSelectionListener(this));
        unitCheck = app.createCheckBox(this, getText(1615));
        unitCheck.setToggleListener(new VeteranEnableToggleListener(this));
        raceSelect = app.createRaceSelector(this, Race.DEFAULT_ORDER);
        raceSelect.getModel().addListener(new VeteranUnitsSelectListener(this));
        unitButton = createUnitButton(unit, new HasVeteranUnitsSelectListener(this));
        bindSelectionListener(playerSelect, unitButton);
        // Position.
        positionLabel = app.createLabel(getText(1575).replace("#", position.toLabelWith(getText(1561))));
        positionButton = app.createButton(this, getText(143), new MapCoordinateSelectListener(this, this));

        // Add to scene.
        addElement(app.createLabel(app.getText(848)));
        addElement(levelSelect);
        addElement(app.createLabel(app.getText(1620)));
        addElement(comparatorSelect);
        addElement(countSelect);
        addElement(app.createLabel(getText(1621)));
        // The separator splits the level and count group from the player, unit and position group.
        addElement(app.createSeparator());
        addElement(app.createLabel(app.getText(383)));
        addElement(playerSelect);
        addElement(unitCheck);
        addElement(raceSelect);
        addElement(unitButton);
        addElement(positionLabel);
        addElement(positionButton);

        buildLayout(1, 10, 1, 0, 25, 1, "unit(s)");
    }

    // Inherit docs.
    @Override
    public void removeInputHandler(BoardPosition newPosition) {
        // positionLabel must exist, so this only works after createControls has run.
        this.position = newPosition;
        this.positionLabel.setText(getText(1575).replace("#", position.toLabelWith(getText(1561))));
    }
}
