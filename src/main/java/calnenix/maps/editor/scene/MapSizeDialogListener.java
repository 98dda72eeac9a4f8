/*
 * On input, opens the map size dialog for the edited map's size tracker, styled with the editor
 * sprite's theme.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MapSizeDialogListener implements InputHandler
{
	final MapEditorScene owner;

	MapSizeDialogListener( MapEditorScene scene )
	{
		owner = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 sprite )
	{
		SceneManager.pushScene( new MapSizeDialogScene( owner.mapEditorSprite.getMap().getSizeTracker(), owner.mapEditorSprite.getTheme() ) );
	}
}
