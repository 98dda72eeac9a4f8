/*
 * Captures the sku, loading scene and receipt token so that a later run can call
 * PurchaseManager.requestPurchase2 with them unchanged, which lets the purchase request be
 * scheduled as a Runnable.
 */
package calnenix.scene.iap;

import app.platform.billing.Sku;
import calnenix.scene.dialog.BlockingLoadingScene;

class SubmitPurchaseRunnable implements Runnable {

	final PurchaseManager owner;
	final Sku sku;
	final BlockingLoadingScene loadingScene;
	final String receiptToken;

	SubmitPurchaseRunnable(PurchaseManager content, Sku sku,
			BlockingLoadingScene loadingScene, String receiptToken) {
		owner = content;
		this.sku = sku;
		this.loadingScene = loadingScene;
		this.receiptToken = receiptToken;
	}

	@Override
	public void run() {
		owner.requestPurchase2(sku, loadingScene, receiptToken);
	}
}
