/*
 * Command callback that opens the calendar scene only after a confirmed command, seeding it with
 * the schedule entries keyed by date.
 */
package calnenix.maps.editor.scene;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.map.HistoryRequest;

final class CalendarLaunchListener implements CommandListener
{
	final HistoryRequest scheduleInfo;

	CalendarLaunchListener( HistoryRequest info )
	{
		scheduleInfo = info;
	}

	@Override
	public void onComplete( boolean confirmed )
	{
		if ( confirmed )
			SceneManager.pushScene( new SPCCalendarScene( scheduleInfo.entriesByDate ) );
	}
}
