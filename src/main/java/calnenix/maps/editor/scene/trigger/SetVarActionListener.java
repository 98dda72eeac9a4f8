/*
 * Adds a set-variable action defaulting to name "var" and value 0 to the trigger and its actions
 * panel, then opens its editor and closes the new-action dialog.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.SetVarAction;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class SetVarActionListener implements InputHandler
{
	final NewActionDialogScene owner;

	SetVarActionListener( NewActionDialogScene scene )
	{
		owner = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		SetVarAction action = new SetVarAction( "var", 0 );
		owner.trigger.addAction( action );
		owner.actionsPanel.addItem( new TriggerActionItem( action, owner.setup ) );
		SceneManager.pushScene( new EditActionSetVarDialogScene( action ) );
		// Discarding happens after the push, so the editor scene has already been pushed when the
		// dialog goes.
		owner.discard();
	}
}
