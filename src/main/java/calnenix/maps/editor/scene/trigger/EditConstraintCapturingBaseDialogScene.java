/*
 * Edits the base position of a ConstraintCapturingBase. A label shows the chosen position, and a
 * button opens coordinate selection on the map. The position field starts null and first gets a
 * value when loadValues passes the constraint's base through removeInputHandler, which also writes
 * the label; later map picks arrive through the same method. saveValues writes the position back,
 * and isValid accepts it only when that position is valid.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.game.session.BoardPosition;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintCapturingBase;
import calnenix.maps.editor.sprite.trigger.EventListSprite;
import calnenix.maps.editor.sprite.trigger.MapChangeListener;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Dialog used to edit a {@link ConstraintCapturingBase} {@link Constraint}.
 */
public class EditConstraintCapturingBaseDialogScene extends EditActionOrConstraintDialogScene implements MapChangeListener {
    BoardPosition position;
    private WrappedLabel label;
    private LabeledButton selectButton;
    ConstraintCapturingBase constraint;
    Mission mission;
    EventListSprite eventList;

    /**
     * Creates an instance for viewing/editing a {@link ConstraintCapturingBase} constraint.
     *
     * @param constraint {@link ConstraintCapturingBase} to view/editor.
     * @param mission    {@link Mission} to retrieve campaign information from.
     */
    public EditConstraintCapturingBaseDialogScene(ConstraintCapturingBase constraint, Mission mission) {
        // Delegates to the main constructor with no event list.
        this(constraint, mission, null);
    }

    @Override
    void loadValues() {
        // Needs the label built in createControls to exist already. This is also the first point
        // where position stops being null, so isValid relies on it having run.
        removeInputHandler(constraint.getBase());
    }

    @Override
    public void showValidationError() {
        // The message is template 1576 with '#' replaced by text 1537; confirming runs
        // ConfirmDeleteConstraintListener.
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(getText(1578),
                getText(1576).replace("#", getText(1537)));
        dialog.confirmButton.setActionListener(new ConfirmDeleteConstraintListener(this, dialog));
        SceneManager.pushScene(dialog);
    }

    @Override
    public boolean isValid() {
        return position.isValid();
    }

    @Override
    void saveValues() {
        constraint.setBase(position);
    }

    @Override
    void createControls() {
        // Shows the raw template until loadValues fills in the position.
        label = app.createLabel(getText(1575));
        selectButton = app.createButton(this, getText(143), new OpenConstraintCoordinateListener(this, this));

        // Add to scene.
        addElement(label);
        addElement(selectButton);
    }

    public EditConstraintCapturingBaseDialogScene(ConstraintCapturingBase constraint, Mission mission, EventListSprite eventList) {
        super(1602, -1);
        this.constraint = constraint;
        this.mission = mission;
        this.eventList = eventList;
    }

    // Inherit docs.
    @Override
    public void removeInputHandler(BoardPosition newPosition) {
        position = newPosition;
        label.setText(getText(1575).replace("#", newPosition.toLabelWith(getText(1561))));
    }
}
