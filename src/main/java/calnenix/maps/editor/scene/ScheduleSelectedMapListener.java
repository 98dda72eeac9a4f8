/*
 * Completes a scheduling request: it closes the dialog and the calendar, then opens the browser
 * with a history request built from the selected map's server id and the chosen timestamp.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.map.HistoryRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ScheduleSelectedMapListener implements InputHandler
{
	final ScheduleRequestListener parent;
	final ConfirmationDialogScene confirmDialog;

	ScheduleSelectedMapListener( ScheduleRequestListener parent, ConfirmationDialogScene confirmDialog )
	{
		this.parent = parent;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		confirmDialog.discard();
		parent.calendarScene.discard();
		HistoryRequest request = new HistoryRequest( parent.owner.selectedMap.info.serverId, parent.timestamp );
		SPCCalendarScene.openBrowser( request );
		// The selected map is cleared only after the request has read its server id; clearing it
		// earlier would leave nothing to build the request from.
		parent.owner.selectedMap = null;
	}
}
