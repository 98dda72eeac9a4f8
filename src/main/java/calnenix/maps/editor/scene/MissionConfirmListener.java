/*
 * Confirm-button handler for the mission conversion dialog: it closes the dialog, then opens the
 * mission editor on the map editor held by the conversion listener.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class MissionConfirmListener implements InputHandler
{
	final ConfirmationDialogScene confirmDialog;
	final MissionConversionListener owner;

	MissionConfirmListener( MissionConversionListener owner, ConfirmationDialogScene confirmDialog )
	{
		this.owner = owner;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		confirmDialog.discard();
		SceneManager.pushScene( new MissionEditorScene( owner.editorScene ) );
	}
}
