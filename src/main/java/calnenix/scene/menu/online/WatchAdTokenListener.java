/*
 * Handles the token dialog's watch-ad button, which is added only when rewarded ads are enabled
 * and the base multiplier is positive. It discards the dialog and shows the rewarded ad dialog for
 * the stored game and token.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.RewardedAdDialogScene;

class WatchAdTokenListener implements InputHandler {
	final BuyTokenOrWatchAdMenuScene scene;
	final Game game;
	final ShopItem2 token;

	WatchAdTokenListener( BuyTokenOrWatchAdMenuScene scene, Game game, ShopItem2 token ) {
		this.scene = scene;
		this.game = game;
		this.token = token;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.discard();
		RewardedAdDialogScene.show( game, token );
	}
}
