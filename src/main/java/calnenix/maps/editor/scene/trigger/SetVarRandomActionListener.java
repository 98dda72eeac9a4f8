/*
 * Adds a random-variable action with name "var" and arguments 1 and 6 to the trigger and its
 * actions panel, then opens its editor and closes the new-action dialog.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.SetVarRandomAction;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class SetVarRandomActionListener implements InputHandler
{
	final NewActionDialogScene owner;

	SetVarRandomActionListener( NewActionDialogScene scene )
	{
		owner = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		// The panel item is created before the editor is pushed, so the action is listed on the
		// trigger before any editing.
		SetVarRandomAction action = new SetVarRandomAction( "var", 1, 6 );
		owner.trigger.addAction( action );
		owner.actionsPanel.addItem( new TriggerActionItem( action, owner.setup ) );
		SceneManager.pushScene( new EditActionSetVarRandomDialogScene( action ) );
		owner.discard();
	}
}
