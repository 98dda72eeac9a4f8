/*
 * Handles the community menu's map-browse button by logging the event, discarding the menu and
 * pushing a map browser scene constructed with true.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.MapBrowserScene;

class BrowseMapListener implements InputHandler {
	final CommunityMenuScene scene;

	BrowseMapListener( CommunityMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "BROWSE_MAP" );
		scene.discard();
		SceneManager.pushScene( new MapBrowserScene( true ) );
	}
}
