/*
 * Handles the custom game button: it logs the event, discards the online menu and pushes a custom
 * game creation scene. That scene receives new OnlineGameSettings, constructed with true and
 * marked as modified before they are handed over.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.game.CreateCustomOnlineGameScene;

class CustomGameListener implements InputHandler {
	final OnlineGameMenuScene scene;

	CustomGameListener( OnlineGameMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "SETUP_CUSTOM_GAME" );
		scene.discard();

		final OnlineGameSettings settings = new OnlineGameSettings( true );
		settings.modified = true;
		SceneManager.pushScene( new CreateCustomOnlineGameScene( settings ) );

	}
}
