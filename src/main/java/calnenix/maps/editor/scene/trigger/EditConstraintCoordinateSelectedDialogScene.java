package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintCoordinateSelected;
import calnenix.maps.editor.sprite.trigger.MapSelector;

/**
 * Dialog used to edit a {@link ConstraintCoordinateSelected} {@link Constraint}.
 */
public class EditConstraintCoordinateSelectedDialogScene extends EditActionOrConstraintDialogScene {

    private MapSelector mapSelector;
    private WrappedLabel label;
    private LabeledButton selectButton;
    private ConstraintCoordinateSelected constraint;
    private Mission mission;

    /**
     * Creates an instance for viewing/editing a {@link ConstraintCoordinateSelected} constraint.
     *
     * @param constraint {@link ConstraintCoordinateSelected} to view/editor.
     * @param mission    {@link Mission} to retrieve campaign information from.
     */
    public EditConstraintCoordinateSelectedDialogScene(ConstraintCoordinateSelected constraint, Mission mission) {
        // Unlike the other dialogs, the title is passed as plain text with a null second argument.
        super("Coordinate Selected", null);
        this.constraint = constraint;
        this.mission = mission;
    }

    // Inherit docs.
    @Override
    void saveValues() {
        // Reads the coordinate from the selector, so it works only after createControls().
        constraint.setCoordinate(mapSelector.getMap());
    }

    /**
     * Nothing to load: createControls() seeds the selector with the constraint's coordinate.
     */
    @Override
    void loadValues() {
        // Do nothing.
    }

    // Inherit docs.
    @Override
    void createControls() {
        // The selector owns the label and the select button, so both are taken from it.
        mapSelector = new MapSelector(app, constraint.getCoordinate());
        label = mapSelector.getLabel();
        selectButton = mapSelector.createSelectButton(mission, this);

        // Add to scene.
        addElement(label);
        addElement(selectButton);
    }
}
