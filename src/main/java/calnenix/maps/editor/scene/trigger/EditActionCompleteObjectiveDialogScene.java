/*
 * Edits an ObjectiveStatusAction with a button naming the chosen objective and a selector between
 * passed and failed. The objective index is written to the action as soon as onObjectiveChosen
 * runs, while the status is written only in saveValues. The two status texts are static and shared
 * by all instances, and are loaded from localized text when either is still null.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;

public class EditActionCompleteObjectiveDialogScene extends EditActionOrConstraintDialogScene implements UnitChoiceListener {

    /**
     * Filled on the first construction and reused by every later instance.
     */
    private static String passedText;
    private static String failedText;
    private LabeledButton objectiveButton;
    private SelectBox statusSelector;
    private ObjectiveStatusAction objectiveAction;
    Mission mapSetup;

    public EditActionCompleteObjectiveDialogScene(ObjectiveStatusAction objectiveAction, Mission mapSetup) {
        super(1583, -1);
        this.objectiveAction = objectiveAction;
        this.mapSetup = mapSetup;
        if (passedText == null || failedText == null) {
            passedText = this.getText(1591);
            failedText = this.getText(1592);
        }
    }

    @Override
    void loadValues() {
        // Only PASSED and FAILED set the selector; any other status leaves the selector at its
        // initial value.
        switch (objectiveAction.getStatus()) {
            case PASSED:
                statusSelector.getModel().setValue(passedText);
                break;
            case FAILED:
                statusSelector.getModel().setValue(failedText);
                break;
        }
    }

    @Override
    void saveValues() {
        // Any text other than the passed text is saved as FAILED.
        if (this.statusSelector.getModel().getText().equals(passedText)) {
            this.objectiveAction.setStatus(Objective.ObjectiveStatus.PASSED);
        } else {
            this.objectiveAction.setStatus(Objective.ObjectiveStatus.FAILED);
        }
    }

    @Override
    void createControls() {
        // When the stored index is below the page count, the button shows that page's title.
        // Otherwise it shows an emoticon character followed by a localized placeholder; for
        // example, index 3 with 2 pages gives the placeholder.
        objectiveButton = addButtonWithText(
            87,
            this.mapSetup.setup.getPages().size() > objectiveAction.getIndex() ? this.mapSetup.setup.getPages().get(objectiveAction.getIndex()).getTitle() : EmoticonTable.emoticonChar(278) + this.getText(1590),
            new OpenObjectiveSelectClickListener(this)
        );
        statusSelector = app.createSelectBox(this);
        statusSelector.setValues(new String[]{passedText, failedText});
        addElement(statusSelector);
    }

    @Override
    public void onObjectiveChosen(int idx, Objective objective) {
        // Writes the index straight to the action, so the choice does not depend on saveValues.
        objectiveAction.setIndex(idx);
        objectiveButton.setText(objective.getTitle());
    }

}
