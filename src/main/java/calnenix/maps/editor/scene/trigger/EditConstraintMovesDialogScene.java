package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import calnenix.audio.RaceListModel;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.constraint.ConstraintMoves;

/**
 * Dialog scene used to edit a {@link ConstraintMoves} {@link Constraint}.
 */
public class EditConstraintMovesDialogScene extends EditActionOrConstraintDialogScene {
    private SelectBox raceSelect;
    LabeledButton unitButton;
    private ConstraintMoves constraint;
    UnitData unit;

    /**
     * Creates an instance for editing the specified constraint.
     *
     * @param o Constraint to edit.
     */
    public EditConstraintMovesDialogScene(ConstraintMoves o) {
        super(1603, -1);
        constraint = o;
        unit = o.getUnit();
    }

    // Inherit docs.
    @Override
    void saveValues() {
        // Stores the field as it is after the unit listener ran.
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
        raceSelect.getModel().addListener(new MovesTransformListener(this, model));

        // The button starts from the constraint's current unit.
        unitButton = createUnitButton(unit, new MovesSelectListener(this));

        // Add to scene.
        addElement(app.createLabel(app.getText(1606)));
        addElement(raceSelect);
        addElement(unitButton);
    }
}
