/*
 * Starts the shop's inventory request with its tabs and load task.
 */
package calnenix.scene.iap;

import app.AppContext;
import config.BuildConfig;

class ShopSetupRunnable implements Runnable {

	final ShopScene owner;

	ShopSetupRunnable(ShopScene content) {
		owner = content;
	}

	@Override
	public void run() {
		// Billing is queried only when BuildConfig does not disable it and the platform reports
		// purchase support.
		boolean queryBilling = !BuildConfig.billingDisabled && AppContext.get().getPlatformFacade().isPurchaseSupported();
		PurchaseManager.requestInventory(null, owner.iapTab, owner.subscriptionsTab,
				owner.loadTask, queryBilling);

	}
}
