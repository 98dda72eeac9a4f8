/*
 * Closes the calendar scene on any pointer input, whatever the event or sprite that triggered it.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class CalendarCloseListener implements InputHandler
{
	final SPCCalendarScene owner;

	CalendarCloseListener( SPCCalendarScene scene )
	{
		owner = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		owner.discard();
	}
}
