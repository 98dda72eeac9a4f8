/*
 * Edits an Objective's title, description and initial visibility. isValid rejects a title that is
 * empty after trimming, and showValidationError reports that case. saveValues stores both texts
 * trimmed.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.TextInputField;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.constraint.Objective;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.maps.editor.sprite.trigger.LimitedTextBox;
import calnenix.scene.dialog.DialogScene;

public class EditObjectiveDialogScene extends EditActionOrConstraintDialogScene {

	private WrappedLabel titleLabel;

	private WrappedLabel descriptionLabel;

	TextInputField titleField;

	private LimitedTextBox descriptionField;

	private LabeledButton shownCheckbox;

	private Objective objective;

	public EditObjectiveDialogScene(Objective objective) {
		super(456, -1);
		this.objective = objective;
	}

	@Override
	void loadValues() {
		this.titleField.setText(this.objective.getTitle());
		this.descriptionField.setText(this.objective.getDescription());
		// Any status other than HIDDEN shows as ticked.
		this.shownCheckbox.setSelected(this.objective.getStatus() != ObjectiveStatus.HIDDEN);
	}

	@Override
	void showValidationError() {
		DialogScene.createErrorDialog("The title cannot be blank!");
	}

	@Override
	boolean isValid() {
		// A title made only of spaces counts as blank.
		return this.titleField.getText().trim().length() > 0;
	}

	@Override
	void saveValues() {
		this.objective.setTitleAndDescription(this.titleField.getText().trim(), this.descriptionField.getText().trim());
		// Visibility maps to only two statuses: a ticked box saves DEFAULT, so an objective loaded
		// with some other non-hidden status comes back as DEFAULT after saving.
		if (this.shownCheckbox.isSelected()) {
			this.objective.setStatus(ObjectiveStatus.DEFAULT);
		} else {
			this.objective.setStatus(ObjectiveStatus.HIDDEN);
		}
	}

	@Override
	public void createControls() {
		// Create the labels.
		this.titleLabel = this.app.createLabel(getText(1914));
		this.descriptionLabel = this.app.createLabel(getText(1915));
		// The title is limited to 32 chars and the description to 128.
		this.titleField = this.app.createTextField();
		this.titleField.startEditor(getText(1914), 32);
		this.titleField.setTextListener(new ObjectiveTitleLengthListener(this));
		this.descriptionField = new LimitedTextBox(this.app);
		this.descriptionField.configure(getText(1915), 128);
		// The width is 90% of the shorter screen side, for example 648 on a 1280 by 720 screen.
		this.descriptionField.width.setValue(Math.min(SceneManager.getHeight(), SceneManager.getWidth()) * 0.9f);
		// This controls the visibility of this objective.
		this.shownCheckbox = this.app.createCheckbox(this, "Shown from start");
		// Now add the controls to the panels.
		this.addElement(this.titleLabel);
		this.addElement(this.titleField);
		this.addElement(this.descriptionLabel);
		this.addElement(this.descriptionField);
		this.addElement(this.shownCheckbox);
	}
}
