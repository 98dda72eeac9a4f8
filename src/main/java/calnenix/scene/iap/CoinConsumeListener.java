/*
 * Finishes a coin-spend purchase from the configure dialog. On success it records the purchase,
 * closes the dialog and starts the coin consume scene; when that scene unloads, the post-purchase
 * dialog is shown. A failed command does nothing.
 */
package calnenix.scene.iap;

import calnenix.command.CommandListener;
import calnenix.scene.account.CoinConsumeScene;

class CoinConsumeListener implements CommandListener {

	final ConfigureUnicoinSkuDialogScene owner;
	final int quantity;

	CoinConsumeListener(ConfigureUnicoinSkuDialogScene configureUnicoinSkuDialogScene, int quantity) {
		this.owner = configureUnicoinSkuDialogScene;
		this.quantity = quantity;
	}

	@Override
	public void onComplete(boolean success) {
		if (success) {
			final String skuName = owner.sku.name();
			// The recorded cost is the unit token cost times the quantity, e.g. 20 × 3 = 60.
			calnenix.audio.UiFactory.getCanvas().spookyAnalyticsJSONObject.addIapPurchase(skuName, owner.sku.getTokenCost() * quantity, quantity);
			owner.discard();
			CoinConsumeScene.start(CoinConsumeScene.ConsumePreset.forToken(owner.sku, quantity)).unloadCallback = new PostPurchaseDialogRunnable(CoinConsumeListener.this);
		}
	}
}
