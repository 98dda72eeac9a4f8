/*
 * Handles the forum button, which the community menu adds only when the build config enables the
 * forum: it logs the event, discards the menu and opens the forum address.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.AppContext;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ForumListener implements InputHandler {
	final CommunityMenuScene scene;

	ForumListener( CommunityMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "FORUM" );
		scene.discard();
		AppContext.get().openUrl( BuildConfig.getForumUrl() );
	}
}
