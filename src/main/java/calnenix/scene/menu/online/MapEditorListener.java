/*
 * Handles the community menu's map editor button: it logs the event, discards the menu and pushes
 * a new map editor scene. Unlike its sibling buttons, this one stays enabled while disconnected.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.MapEditorScene;

class MapEditorListener implements InputHandler {
	final CommunityMenuScene scene;

	MapEditorListener( CommunityMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "MAP_EDITOR" );
		scene.discard();
		SceneManager.pushScene( new MapEditorScene() );
	}
}
