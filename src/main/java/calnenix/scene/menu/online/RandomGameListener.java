/*
 * Handles the online menu's random game button: it logs the event, discards the menu and pushes a
 * new random online game creation scene. The button is enabled only when connected and below the
 * game limit.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.game.CreateRandomOnlineGameScene;

class RandomGameListener implements InputHandler {
	final OnlineGameMenuScene scene;

	RandomGameListener( OnlineGameMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "START_RANDOM_GAME" );
		scene.discard();

		// show screen
		SceneManager.pushScene( new CreateRandomOnlineGameScene() );
	}
}
