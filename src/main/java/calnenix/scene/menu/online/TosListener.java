/*
 * Handles the shop menu's terms button by logging the event, discarding the menu and opening the
 * terms address taken from the build config.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.AppContext;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class TosListener implements InputHandler {
	final ShopMenuScene scene;

	TosListener( ShopMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "TOS" );
		scene.discard();
		AppContext.get().openUrl( BuildConfig.getTermsUrl() );
	}
}
