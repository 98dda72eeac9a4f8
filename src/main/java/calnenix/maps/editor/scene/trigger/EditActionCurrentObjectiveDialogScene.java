/*
 * Edits which objective a CurrentObjectiveAction points at, using a single button that opens a
 * picker through OpenCurrentObjectiveClickListener. The button's first label is the title of the
 * mission page at the stored index, or a placeholder when that index is not below the page count.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.ai.bot.Mission;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.Objective;

/**
 * Picks the objective for a CurrentObjectiveAction. loadValues and saveValues are empty because
 * onObjectiveChosen writes the choice directly.
 */
public class EditActionCurrentObjectiveDialogScene extends EditActionOrConstraintDialogScene implements UnitChoiceListener {

    private LabeledButton objectiveButton;
    private CurrentObjectiveAction currentObjectiveAction;
    Mission mapSetup;

    public EditActionCurrentObjectiveDialogScene(CurrentObjectiveAction currentObjectiveAction, Mission mapSetup) {
        super(1584, -1);
        this.currentObjectiveAction = currentObjectiveAction;
        this.mapSetup = mapSetup;
    }

    @Override
    void createControls() {
        // When the stored index is below the page count, the button shows that page's title.
        // Otherwise it shows an emoticon prefix plus a localized placeholder; for example, index 2
        // with 2 pages gives the placeholder.
        this.objectiveButton = addButtonWithText(
            87,
            mapSetup.setup.getPages().size() > this.currentObjectiveAction.getIndex() ? mapSetup.setup.getPages().get(currentObjectiveAction.getIndex()).getTitle() : EmoticonTable.emoticonChar(278) + this.getText(1590),
            new OpenCurrentObjectiveClickListener(this)
        );
    }

    @Override
    public void onObjectiveChosen(int idx, Objective objective) {
        // The button is relabeled along with the index, so its text always names the current
        // choice.
        this.currentObjectiveAction.setIndex(idx);
        objectiveButton.setText(objective.getTitle());
    }

    @Override
    void loadValues() {
    }

    @Override
    void saveValues() {
    }

}
