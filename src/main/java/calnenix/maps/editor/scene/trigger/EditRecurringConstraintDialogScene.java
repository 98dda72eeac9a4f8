/*
 * Base dialog for editing a counted constraint's recurrence: a signed step and an optional target
 * where recurring stops. Subclasses call buildLayout to create a recur checkbox, a sign button
 * with an interval select box, and a stop checkbox with a stop select box. loadValues copies the
 * constraint into these widgets and saveValues writes them back. The recurrence rows are inserted
 * after the recur checkbox or removed from content as a group. The interval box holds only the
 * step's magnitude, and the sign lives in the negative flag.
 */
package calnenix.maps.editor.scene.trigger;

import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import calnenix.constraint.CountedConstraint;

public abstract class EditRecurringConstraintDialogScene
        extends EditActionOrConstraintDialogScene {

    private CountedConstraint constraint;

    /**
     * Set to true by bindConstraint in the constructor; buildLayout passes it to attachOrRemove to
     * decide whether the sign button is attached.
     */
    private boolean bound;
    private LabeledButton recurCheckbox;
    private Sprite2 recurRow;
    private Sprite2 recurValueRow;
    private LabeledButton stopCheckbox;
    private Sprite2 stopRow;
    LabeledButton signToggle;
    private SelectBox intervalSpinner;
    SelectBox stopSpinner;
    private final String PLUS = "+";
    private final String minusSign = "-";
    /**
     * Sign of the step, first taken from the constraint's stored step and applied in saveValues.
     */
    boolean negative = false;

    public EditRecurringConstraintDialogScene(CountedConstraint constraint, int width, int zIndex) {
        super(width, zIndex);
        bindConstraint(constraint);
        this.setResizeRequested(true);
    }

    /**
     * Inserts stopCheckbox after recurRow and then stopRow after stopCheckbox, so each anchor is
     * in content before it is used. recurValueRow sits inside recurRow and moves with it. Passing
     * false for refresh lets buildLayout call this before the scene is refreshed.
     */
    final void setRecurringRowsVisible(boolean visible, boolean refresh) {
        if (visible) {
            // each row goes right after the element that controls it
            content.insertChildAfter(recurRow, recurCheckbox);
            content.insertChildAfter(stopCheckbox, recurRow);
            content.insertChildAfter(stopRow, stopCheckbox);
        } else {
            content.removeChild(recurRow);
            content.removeChild(stopCheckbox);
            content.removeChild(stopRow);
        }
        if (refresh) {
            refreshScene();
        }
    }

    @Override
    void loadValues() {
        // The interval box is moved only when a step exists; a step of -3 selects index 3, and the
        // sign comes from negative. stopSpinner is enabled only when a target exists.
        boolean nw = constraint.hasStep();
        recurCheckbox.setSelected(nw);
        if (nw) {
            intervalSpinner.getModel().selectIndex(Math.abs(constraint.getStep()));
        }
        boolean mw = constraint.hasTarget();
        stopCheckbox.setSelected(mw);
        stopSpinner.enabled.set(mw);
        if (mw) {
            stopSpinner.getModel().selectIndex(constraint.getTarget());
        }
    }

    @Override
    void saveValues() {
        // With negative set and index 4, i is -4. An unchecked recur box stores 0 whatever the box
        // shows, and an unchecked stop box stores -1 as the target.
        int i = (negative ? -1 : 1) * intervalSpinner.getModel().getIndex();
        if (!recurCheckbox.isSelected()) {
            i = 0;
        }
        constraint.setStep(i);
        if (stopCheckbox.isSelected()) {
            constraint.setTarget(stopSpinner.getModel().getIndex());
        } else {
            constraint.setTarget(-1);
        }
    }

    private void bindConstraint(CountedConstraint constraint) {
        this.constraint = constraint;
        bound = true;
        negative = constraint.getStep() < 0;
    }

    /**
     * Reads constraint, negative and bound, so it must run after the constructor has bound the
     * constraint. min, max and initial set the interval range, min2, max2 and initial2 set the
     * stop range, and unit labels both rows. Only recurCheckbox is added through addElement; the
     * other rows enter content through setRecurringRowsVisible.
     */
    void buildLayout(int min, int max, int initial, int min2, int max2, int initial2, String unit) {
        recurCheckbox = gui.createCheckbox(this, "Recur every...");
        recurCheckbox.setToggleListener(new RecurringToggleListener(this));
        LayoutBase layout = new ColumnLayout();
        layout.setAnchorX(Alignment.CENTER);
        recurRow = new Sprite2(layout);
        LinearLayout layout2 = new LinearLayout();
        recurValueRow = new Sprite2(layout2);

        String v = negative ? minusSign : PLUS;
        signToggle = gui.createButton(this, v, new SignToggleClickListener(this));
        intervalSpinner = gui.createSelectBox(this);
        intervalSpinner.setRange(min, max, initial);
        recurValueRow.attachOrRemove(signToggle, bound);
        recurValueRow.addChild(intervalSpinner);
        recurRow.addChild(recurValueRow);
        recurRow.addChild(gui.createLabel(unit));
        LayoutBase layout3 = new ColumnLayout();
        layout3.setAnchorX(Alignment.CENTER);
        stopRow = new Sprite2(layout3);
        stopSpinner = gui.createSelectBox(this);
        stopSpinner.setRange(min2, max2, initial2);
        stopCheckbox = gui.createCheckbox(this, "Stop recurring at...");
        stopCheckbox.setToggleListener(new EnableFieldToggleListener(this));
        stopRow.addChild(stopSpinner);
        stopRow.addChild(gui.createLabel(unit));

        addElement(recurCheckbox);
        // The rows start visible only if the constraint already has a step. Refresh is off because
        // the scene is still being built.
        setRecurringRowsVisible(constraint.hasStep(), false);
    }
}
