/*
 * Handles the online menu's capacity button: it logs the event and suggests the extra-game shop
 * item. The menu stays open, because this listener does not discard it.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

class CapacityShopListener implements InputHandler {
	final OnlineGameMenuScene scene;

	CapacityShopListener( OnlineGameMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "GET_MODE_CAPACITY" );
		ShopScene.suggestItem( ShopItem2.EXTRA_GAME );
	}
}
