/*
 * Input handler that closes the map browser and hands the map it currently shows to a selection
 * callback.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.sprite.SelectionListener;

class MapSelectionListener implements InputHandler
{
	final SPCCalendarScene owner;
	final MapBrowserScene browserScene;
	final SelectionListener selectionCallback;

	MapSelectionListener( SPCCalendarScene scene, MapBrowserScene scene1, SelectionListener callback )
	{
		owner = scene;
		browserScene = scene1;
		selectionCallback = callback;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		// The browser is discarded before its current map is read; the callback runs only when
		// both the map and the callback are non-null.
		browserScene.discard();
		if ( browserScene.getCurrentMap() != null )
			if ( selectionCallback != null )
				selectionCallback.onSelect( browserScene.getCurrentMap() );
	}
}
