/*
 * Adds a show-toast action with the placeholder text "Custom Message" to the trigger and its
 * actions panel, then opens the toast editor for it.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.ActionShowToast;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class CustomMessageActionListener implements InputHandler
{
	final NewActionDialogScene owner;

	CustomMessageActionListener( NewActionDialogScene scene )
	{
		owner = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		ActionShowToast action = new ActionShowToast( "Custom Message" );
		owner.trigger.addAction( action );
		owner.actionsPanel.addItem( new TriggerActionItem( action, owner.setup ) );
		SceneManager.pushScene( new EditActionShowToastDialogScene( action ) );
		// The new-action dialog is discarded only after the editor scene has been pushed.
		owner.discard();
	}
}
