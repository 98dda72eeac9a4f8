/*
 * Inventory callback for the special offer dialog that looks for the Sku whose id equals the
 * offer's platform item.
 */
package calnenix.scene.iap;

import java.util.List;

import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;

class SpecialOfferPriceListener implements PurchaseService.InventoryListener {

    final SpecialIapOfferDialogScene owner;

    SpecialOfferPriceListener(SpecialIapOfferDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInventory(int result, String message, List<Sku> inAppItems, List<Purchase> purchases, List<Purchase> subscriptions) {
        for (Sku sku : inAppItems) {
            if (sku.getSku().equals(owner.offer.getPlatformItem())) {
                // On a match the button shows that Sku's price, becomes enabled and gets a
                // purchase handler for it; with no match it stays as it was.
                owner.priceButton.setText(sku.getPrice());
                owner.priceButton.enabled.set(true);
                owner.priceButton.setOnClick(new PurchaseClickListener(this, sku));
                // Stops at the first match, so later Skus with the same id are ignored.
                break;
            }
        }
    }
}
