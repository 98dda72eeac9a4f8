/*
 * Dialog that edits an add-objective action's title and description: loadValues fills both fields
 * from the action, isValid gates saving on a non-blank title, and saveValues writes both texts
 * back trimmed.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.SceneManager;
import app.scene.sprite.gui.TextInputField;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.constraint.ActionAddObjective;
import calnenix.maps.editor.sprite.trigger.LimitedTextBox;
import calnenix.scene.dialog.DialogScene;

public class EditActionAddObjectiveDialogScene extends EditActionOrConstraintDialogScene
{
	private WrappedLabel titleLabel;
	private WrappedLabel descriptionLabel;
	TextInputField titleField;
	private LimitedTextBox descriptionField;

	private ActionAddObjective action;

	public EditActionAddObjectiveDialogScene( ActionAddObjective action )
	{
		super( 456, -1 );
		this.action = action;
	}

	@Override
	void loadValues()
	{
		titleField.setText( action.getTitle() );
		descriptionField.setText( action.getContent() );
	}

	@Override
	void showValidationError()
	{
		DialogScene.createErrorDialog( "The title cannot be blank!" );
	}

	@Override
	boolean isValid()
	{
		// Whitespace-only titles fail, since the text is trimmed before its length is checked.
		return titleField.getText().trim().length() > 0;
	}

	@Override
	void saveValues()
	{
		action.setTexts( titleField.getText().trim(), descriptionField.getText().trim() );
	}

	@Override
	void createControls()
	{
		titleLabel = uiFactory.createLabel( "Title" );
		descriptionLabel = uiFactory.createLabel( "Description" );
		titleField = uiFactory.createTextInputField();
		titleField.startEditor( "Title", 32 );
		titleField.setTextListener( new ActionTitleLengthListener( this ) );
		descriptionField = new LimitedTextBox( uiFactory );
		descriptionField.configure( "Description", 128 );
		// Width is 90% of the smaller screen side, so it fits either orientation; on an 800 by 480
		// screen that is 432.
		descriptionField.width.setValue( Math.min( SceneManager.getHeight(), SceneManager.getWidth() ) * 0.9F );
		// Each label is added right before its field, title first.
		addElement( titleLabel );
		addElement( titleField );
		addElement( descriptionLabel );
		addElement( descriptionField );
	}
}
