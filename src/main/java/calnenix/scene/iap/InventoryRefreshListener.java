/*
 * Inventory callback that stores the returned products and purchases, then the subscriptions, in
 * the owning ProductsTab.
 */
package calnenix.scene.iap;

import java.util.List;

import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;

class InventoryRefreshListener implements PurchaseService.InventoryListener {
    final ProductsTab owner;

    InventoryRefreshListener(ProductsTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInventory(int result, String message, List<Sku> inAppItems, List<Purchase> purchases,
                        List<Purchase> subscriptions) {
        owner.setProducts(inAppItems, purchases);
        owner.setSubscribedSkus(subscriptions);
        // Rebuild runs last so it sees all the data just stored.
        owner.rebuildList();
    }
}
