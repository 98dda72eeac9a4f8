/*
 * Starts scheduling the calendar's selected map for a date: a confirmation dialog names the map
 * and date, and its confirm button hands this listener's fields to ScheduleSelectedMapListener.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ScheduleRequestListener implements InputHandler
{
	final String dateText;
	final long timestamp;
	final SPCCalendarScene owner;
	final SPCCalendarScene calendarScene;

	ScheduleRequestListener( SPCCalendarScene scene, String dateText, SPCCalendarScene scene1, long timestamp )
	{
		owner = scene;
		this.dateText = dateText;
		this.calendarScene = scene1;
		this.timestamp = timestamp;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		// Only maps tagged "#SPC" and of scenario type can be scheduled; any other selection makes
		// the input do nothing, with no message shown.
		if ( owner.selectedMap.tags.contains( "#SPC" ) && owner.selectedMap.getType() == GameMap.MapType.SCENARIO )
		{
			ConfirmationDialogScene confirmDialog = new ConfirmationDialogScene( "Confirm", "You are about to schedule map '" + owner.selectedMap.getName() + "' for " + dateText );
			confirmDialog.confirmButton.setActionListener( new ScheduleSelectedMapListener( this, confirmDialog ) );
			SceneManager.pushScene( confirmDialog );
		}
	}
}
