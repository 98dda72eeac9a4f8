/*
 * Deferred action that opens the configure dialog for one shop item, with a completion callback
 * and a preselected player.
 */
package calnenix.scene.iap;

import app.scene.SceneManager;
import calnenix.game.session.Player;
import calnenix.reward.shop.ShopItem2;

final class ConfigureSkuDialogRunnable implements Runnable {

	final ShopItem2 sku;
	final Runnable callback;
	final Player player;

	ConfigureSkuDialogRunnable(ShopItem2 shopItem, Runnable callback, Player player) {
		this.sku = shopItem;
		this.callback = callback;
		this.player = player;
	}

	@Override
	public void run() {
		// configure the purchase
		final ConfigureUnicoinSkuDialogScene scene = new ConfigureUnicoinSkuDialogScene(sku, callback);
		// Set before pushScene so the player is already in place when the scene goes on the stack.
		scene.selectedPlayer = player;
		SceneManager.pushScene(scene);
	}
}
