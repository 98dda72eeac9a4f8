/*
 * Inventory callback that hands the returned products and purchases to the IAP scene's
 * subscription processing, reached through the canvas resources; status, message and subscriptions
 * are not passed.
 */
package calnenix.scene.iap;

import java.util.List;

import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;
import calnenix.audio.UiFactory;

class InventoryResultListener implements PurchaseService.InventoryListener {
    final InventoryRequestClickListener owner;

    InventoryResultListener(InventoryRequestClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onInventory(int status, String message, List<Sku> products,
                        List<Purchase> purchases, List<Purchase> subscriptions) {
        UiFactory.getCanvas().resources.iapScene.processSubscriptions(products, purchases);
    }
}
