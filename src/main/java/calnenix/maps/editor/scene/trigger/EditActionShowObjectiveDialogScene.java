/*
 * Edits an ActionShowObjective: which objective to show, plus two toggles for the show-dialog and
 * exclusive flags. The objective index is written to the action as soon as onObjectiveChosen runs,
 * while the toggles are copied only in loadValues and saveValues.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionShowObjective;
import calnenix.constraint.Objective;

public class EditActionShowObjectiveDialogScene extends EditActionOrConstraintDialogScene implements UnitChoiceListener {

    private LabeledButton objectiveButton;
    private LabeledButton option1Box;
    private LabeledButton option2Box;
    private ActionShowObjective showObjectiveAction;
    Mission mapSetup;

    public EditActionShowObjectiveDialogScene(ActionShowObjective showObjectiveAction, Mission mapSetup) {
        super(1588, -1);
        this.showObjectiveAction = showObjectiveAction;
        this.mapSetup = mapSetup;
    }

    @Override
    void loadValues() {
        // option1Box maps to the show-dialog flag and option2Box to the exclusive flag, in both
        // directions.
        this.option1Box.setSelected(this.showObjectiveAction.isShowDialog());
        this.option2Box.setSelected(this.showObjectiveAction.isExclusive());
    }

    @Override
    void saveValues() {
        this.showObjectiveAction.setShowDialog(this.option1Box.isSelected());
        this.showObjectiveAction.setExclusive(this.option2Box.isSelected());
    }

    @Override
    void createControls() {
        // When the stored index is below the page count, the button shows that page's title;
        // otherwise it shows an emoticon prefix plus a localized placeholder. Clicking it opens
        // the objective picker through OpenSelectObjectiveListener.
        this.objectiveButton = addButtonWithText(87, this.mapSetup.setup.getPages().size() > this.showObjectiveAction.getIndex() ? this.mapSetup.setup.getPages().get(this.showObjectiveAction.getIndex()).getTitle() : EmoticonTable.emoticonChar(278) + this.getText(1590), new OpenSelectObjectiveListener(this));
        this.option1Box = app.createToggleButton(this, this.getText(1587));
        this.option2Box = app.createToggleButton(this, this.getText(1596));
        this.addElement(this.option1Box);
        this.addElement(this.option2Box);
    }

    @Override
    public void onObjectiveChosen(int idx, Objective objective) {
        // The index goes straight to the action, and the button is relabeled to match.
        this.showObjectiveAction.setIndex(idx);
        this.objectiveButton.setText(objective.getTitle());
    }

}
