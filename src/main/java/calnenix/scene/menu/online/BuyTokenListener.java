/*
 * Handles the buy button of the token-or-ad dialog: it discards the dialog and opens the purchase
 * of the stored token. It passes an InGameCloseTask, which later reads this listener's game.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

class BuyTokenListener implements InputHandler {
	final BuyTokenOrWatchAdMenuScene scene;
	final ShopItem2 token;
	/**
	 * May be null; InGameCloseTask checks it before use.
	 */
	final Game game;

	BuyTokenListener( BuyTokenOrWatchAdMenuScene scene, ShopItem2 token, Game game ) {
		this.scene = scene;
		this.token = token;
		this.game = game;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.discard();
		ShopScene.openPurchase( token, new InGameCloseTask( this ) );
	}
}
