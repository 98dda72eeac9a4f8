package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectBox;
import calnenix.constraint.ConstraintRoundsElapsed;

/**
 * Dialog scene used to edit a {@link ConstraintRoundsElapsed} {@link Constraint}.
 */
public class EditConstraintRoundsElapsedDialogScene extends EditRecurringConstraintDialogScene {
    private SelectBox roundsSelect;
    private SelectBox comparatorSelect;
    private ConstraintRoundsElapsed constraint;

    /**
     * Create an instance to edit a {@link ConstraintRoundsElapsed} {@link Constraint}.
     *
     * @param constraint {@link ConstraintRoundsElapsed} constraint.
     */
    public EditConstraintRoundsElapsedDialogScene(ConstraintRoundsElapsed constraint) {
        // The recurring base class receives the constraint as well.
        super(constraint, 1545, -1);
        this.constraint = constraint;
    }

    // Inherit docs.
    @Override
    void loadValues() {
        // The base class loads first. The rounds are used as the select index, here and in
        // saveValues().
        super.loadValues();
        setEnumValue(comparatorSelect, constraint.getComparison());
        roundsSelect.getModel().selectIndex(constraint.getRounds());
    }

    // Inherit docs.
    @Override
    void saveValues() {
        super.saveValues();
        constraint.setComparison(readEnumValue(comparatorSelect));
        constraint.setRounds(roundsSelect.getModel().getIndex());
    }

    // Inherit docs.
    @Override
    void createControls() {
        comparatorSelect = createEnumSelector();
        // The rounds run from 1 to 50 in steps of 1.
        roundsSelect = createRangeSelectorWithStep(1, 50, 1);

        addElement(comparatorSelect);
        addElement(roundsSelect);

        buildLayout(1, 10, 1, 1, 100, 5, "round(s)");
    }
}
