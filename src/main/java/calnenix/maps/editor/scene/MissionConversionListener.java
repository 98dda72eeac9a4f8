/*
 * Opens the mission editor for a map editor, asking for confirmation first unless running on an
 * emulator or the map already has map state.
 */
package calnenix.maps.editor.scene;

import app.GameCanvas;
import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class MissionConversionListener implements InputHandler
{
	final MapEditorScene owner;
	final MapEditorScene editorScene;

	MissionConversionListener( MapEditorScene owner, MapEditorScene editorScene )
	{
		this.owner = owner;
		this.editorScene = editorScene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		if ( GameCanvas.isEmulator() || owner.mapEditorSprite.getMap().hasMapState() )
			SceneManager.pushScene( new MissionEditorScene( editorScene ) );
		else
		{
			// The dialog's confirm button gets a MissionConfirmListener, which closes the dialog
			// and then pushes the same mission editor the direct branch would.
			ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene( owner.uiFactory.getText( 1515 ), "Would you like to change this map into a mission? This feature is currently in beta." );
			confirmationDialog.confirmButton.setActionListener( new MissionConfirmListener( this, confirmationDialog ) );
			SceneManager.pushScene( confirmationDialog );
		}
	}
}
