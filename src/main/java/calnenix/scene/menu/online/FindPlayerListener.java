/*
 * Handles the community menu's find-player button: it logs the event, discards the menu and pushes
 * a new player profile search dialog. The button is disabled while disconnected.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.FindPlayerProfileDialogScene;

class FindPlayerListener implements InputHandler {
	final CommunityMenuScene scene;

	FindPlayerListener( CommunityMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "FIND_PLAYER" );
		scene.discard();
		SceneManager.pushScene( new FindPlayerProfileDialogScene() );
	}
}
