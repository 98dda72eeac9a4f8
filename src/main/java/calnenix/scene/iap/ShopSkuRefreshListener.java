/*
 * After a successful inventory sync, shows every ShopItem2 value again on the shop tab, in
 * declaration order.
 */
package calnenix.scene.iap;

import java.util.Arrays;

import calnenix.reward.shop.ShopItem2;
import calnenix.command.CommandListener;
import calnenix.net.request.InventorySyncRequest;

class ShopSkuRefreshListener implements CommandListener {

	final ShopScene owner;
	final InventorySyncRequest request;

	ShopSkuRefreshListener(ShopScene content, InventorySyncRequest r) {
		owner = content;
		request = r;
	}

	@Override
	public void onComplete(boolean success) {
		if (success) {
			// Skipped when nothing changed or the shop tab has not been created, so a sync with no
			// changes does not rebuild the tab.
			if (request.changed && owner.shopTab != null) {
				owner.shopTab.showSkus(Arrays.asList(ShopItem2.values()));
			}
		}
	}
}
