package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import calnenix.audio.RaceListModel;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.constraint.ConstraintAttacks;

/**
 * Dialog scene used to edit a {@link ConstraintAttacks} {@link Constraint}.
 */
public class EditConstraintAttacksDialogScene extends EditActionOrConstraintDialogScene {
    private SelectBox raceSelect;
    LabeledButton unitButton;
    private ConstraintAttacks constraint;
    UnitData unit;

    /**
     * Creates an instance given the constraint to edit.
     *
     * @param c Constraint to edit.
     */
    public EditConstraintAttacksDialogScene(ConstraintAttacks c) {
        super(1600, -1);
        constraint = c;
        // Starts from the constraint's unit; saveValues() writes this field back.
        unit = c.getUnit();
    }

    // Inherit docs.
    @Override
    void saveValues() {
        // Stores the field as it is after the unit listener ran. If nothing was picked, the
        // original unit is stored again.
        constraint.setUnit(unit);
    }

    // Inherit docs.
    @Override
    void loadValues() {

    }

    // Inherit docs.
    @Override
    void createControls() {
        raceSelect = app.createRaceSelector(this, Race.DEFAULT_ORDER);
        // The race selector's model must be a RaceListModel, or this cast throws.
        RaceListModel model = (RaceListModel) raceSelect.getModel();
        raceSelect.getModel().addListener(new AttacksSelectionListener(this, model));

        // The button starts from the constraint's current unit.
        unitButton = createUnitButton(unit, new AttacksUnitChangeListener(this));

        // Add to scene.
        addElement(app.createLabel(app.getText(1605)));
        addElement(raceSelect);
        addElement(unitButton);
    }
}
