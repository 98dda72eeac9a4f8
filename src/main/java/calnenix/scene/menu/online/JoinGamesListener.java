/*
 * Handles the online menu's join button: it logs the event, discards the menu and pushes the open
 * games scene. The button is enabled only while connected and below the game limit.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.games.OpenGamesScene;

class JoinGamesListener implements InputHandler {
	final OnlineGameMenuScene scene;

	JoinGamesListener( OnlineGameMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "JOIN_EXISTING_GAMES" );
		scene.discard();
		SceneManager.pushScene( new OpenGamesScene() );
	}
}
