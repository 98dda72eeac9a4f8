/*
 * Handles the shop menu's FAQ button by logging the event, discarding the menu and opening the FAQ
 * address taken from the build config.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.AppContext;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FaqListener implements InputHandler {
	final ShopMenuScene scene;

	FaqListener( ShopMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "FAQ" );
		scene.discard();
		AppContext.get().openUrl( BuildConfig.getFaqUrl() );
	}
}
