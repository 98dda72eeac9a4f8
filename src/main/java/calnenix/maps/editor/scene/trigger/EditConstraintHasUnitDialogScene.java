/*
 * Edits a ConstraintHasUnit: which player, whether any unit or one specific unit counts, the
 * comparator, and the amount. The constructor keeps the unit field non-null with a fallback, so
 * the unit button always has a unit to show. The constraint itself keeps null to mean any unit.
 * The any-unit checkbox decides which of the two is saved.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintHasUnit;

/**
 * Dialog scene used to edit a {@link ConstraintHasUnit} {@link Constraint}.
 */
public class EditConstraintHasUnitDialogScene extends EditRecurringConstraintDialogScene {

    SelectBox playerSelect;
    private SelectBox amountSelect;
    private WrappedLabel playerLabel;
    private LabeledButton anyUnitCheck;
    private SelectBox comparatorSelect;
    LabeledButton unitButton;
    private ConstraintHasUnit constraint;
    Mission mission;
    UnitData unit;

    /**
     * Creates an instance for editing a {@link ConstraintHasUnit} constraint.
     *
     * @param constraint {@link ConstraintHasUnit} to edit.
     * @param mission    {@link Mission} used for retrieving player titles.
     */
    public EditConstraintHasUnitDialogScene(ConstraintHasUnit constraint, Mission mission) {
        super(constraint, 1542, -1);
        this.constraint = constraint;
        this.mission = mission;
        unit = this.constraint.getUnit();
        if (unit == null) {
            // The fallback is the unit that getUnitByRace returns for the player's unit script and
            // the value 1. It is saved only if the any-unit box is unchecked.
            unit = UnitData.getUnitByRace(mission.getUnitScript(this.constraint.getPlayerIndex()), (short) 1);
        }
    }

    // Inherit docs.
    @Override
    void loadValues() {
        super.loadValues();
        // Reads the constraint's unit, not the field, because the field is never null after
        // construction.
        boolean hasUnit = constraint.getUnit() != null;
        // Any unit is checked exactly when no unit is stored, and the unit button is disabled in
        // that case.
        anyUnitCheck.setSelected(!hasUnit);
        unitButton.enabled.set(hasUnit);
        // Load player.
        playerSelect.getModel().selectIndex(constraint.getPlayerIndex() + 1);
        // Load comparison.
        setEnumValue(comparatorSelect, constraint.getComparator());
        // Load unit count.
        amountSelect.getModel().selectIndex(constraint.getAmount());
    }

    // Inherit docs.
    @Override
    void saveValues() {
        super.saveValues();
        // Save unit.
        if (anyUnitCheck.isSelected()) {
            constraint.setUnit(null);
        } else {
            constraint.setUnit(unit);
        }
        // Save player.
        constraint.setPlayerIndex(playerSelect.getModel().getIndex() - 1);
        // Save comparison.
        constraint.setComparator(readEnumValue(comparatorSelect));
        // Save unit count.
        constraint.setAmount(amountSelect.getModel().getIndex());
    }

    // Inherit docs.
    @Override
    void createControls() {
        // Player.
        playerLabel = app.createLabel(getText(383));
        // The select index is player index + 1, so player -1 sits at index 0; saveValues subtracts
        // the 1.
        playerSelect = createMapSelector(mission);
        playerSelect.getModel().addListener(new HasUnitSelectionListener(this));

        unitButton = createUnitButton(unit, new ConstraintSetListener(this));
        // The player select carries both HasUnitSelectionListener and this binding to the unit
        // button.
        bindSelectionListener(playerSelect, unitButton);
        anyUnitCheck = app.createCheckBox(this, getText(1577));
        anyUnitCheck.setToggleListener(new EnableToggleListener(this));

        comparatorSelect = createEnumSelector();
        // saveValues stores the selected index unchanged as the amount.
        amountSelect = createRangeSelector(0, 30);

        addElement(playerLabel);
        addElement(playerSelect);
        addElement(anyUnitCheck);
        addElement(unitButton);
        addElement(comparatorSelect);
        addElement(amountSelect);

        buildLayout(1, 10, 1, 0, 30, 1, "unit(s)");
    }

}
