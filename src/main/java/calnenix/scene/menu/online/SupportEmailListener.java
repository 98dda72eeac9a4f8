/*
 * Handles the shop menu's support button by logging the event, discarding the menu and opening a
 * mailto link, so the platform starts an e-mail to support.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.AppContext;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SupportEmailListener implements InputHandler {
	final ShopMenuScene scene;

	SupportEmailListener( ShopMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "SUPPORT_EMAIL" );
		scene.discard();
		AppContext.get().openUrl( "mailto:support@studio.example" );
	}
}
