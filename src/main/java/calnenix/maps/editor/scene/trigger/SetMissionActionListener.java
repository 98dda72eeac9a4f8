/*
 * Creates a set-next-mission action with mission number 0, adds it to the trigger and actions
 * panel, then opens the map browser so MissionMapPickedListener can fill in the chosen map.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.SetNextMissionAction;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class SetMissionActionListener implements InputHandler
{
	final NewActionDialogScene owner;

	SetMissionActionListener( NewActionDialogScene scene )
	{
		owner = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		SetNextMissionAction action = new SetNextMissionAction( 0 );
		owner.trigger.addAction( action );
		owner.actionsPanel.addItem( new TriggerActionItem( action, owner.setup ) );
		TriggerActionItem.showEditorScene( owner.mapBrowser, new MissionMapPickedListener( this, action ) );
		// The new-action dialog closes right after the browser is opened.
		owner.discard();
	}
}
