/*
 * Receives the store billing result for one sku, closes the blocking loading scene in every case,
 * then branches on the response code.
 */
package calnenix.scene.iap;

import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;
import app.util.text.StringUtils;
import app.scene.SceneManager;
import calnenix.scene.dialog.BlockingLoadingScene;

// Processes the purchase if it succeeded, else reports the error to the user.
class PurchaseResultCallback implements PurchaseService.PurchaseListener {

	final PurchaseManager owner;
	final BlockingLoadingScene loadingScene;
	final Sku sku;
	final String receiptToken;

	PurchaseResultCallback(PurchaseManager content,
			BlockingLoadingScene loadingScene, Sku sku,
			String receiptToken) {
		owner = content;
		this.loadingScene = loadingScene;
		this.sku = sku;
		this.receiptToken = receiptToken;
	}

	@Override
	public void onPurchase(int responseCode,
			String queriedSkuCerts, Purchase result) {
		loadingScene.discard();

		// Code 0 passes the purchase to processPurchaseWithToken together with the receipt token
		// captured at construction; code 1 shows nothing; any other code opens the failure help
		// dialog.
		if (responseCode == 0) {
			owner.processPurchaseWithToken(result, sku, receiptToken);
		} else if (responseCode == 1) {
			// no error dialog for this response
		} else {
			final String title = owner.app.getText(1019);
			String message = owner.app.getText(1020);
			// Example: code 7 makes the message end with "Error code: 7".
			message += "\nError code: " + responseCode;
			if (queriedSkuCerts != null) {
				// The extra details are cut to at most 128 characters before they are appended.
				queriedSkuCerts = "\n\nInternal details: "
						+ StringUtils.truncate(
								queriedSkuCerts, 128);
				message = message + queriedSkuCerts;
			}
			SceneManager.pushScene(new PurchaseFailedHelpDialog(
					title, message));
		}
	}
}
