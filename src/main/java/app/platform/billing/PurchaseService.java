/*
 * Store billing contract. Callers start a purchase or inventory request and get the result later
 * through PurchaseListener or InventoryListener, each with a response code and token.
 * consumePurchase and invalidateCache act on purchases and cached data, and the remaining methods
 * report subscription support and store details.
 */
package app.platform.billing;

import java.util.List;

public interface PurchaseService {

    boolean isSubscriptionsEnabled();

    byte getIapAppStoreId();

    String getSubscriptionsLegalAgreement();

    void manageSubscription(String subscriptionId);

    String getImplementationName();

    void requestPurchase(String token, Sku sku, PurchaseListener listener);

    void consumePurchase(Purchase purchase);

    void requestInventory(InventoryListener listener);

    void invalidateCache();

    interface InventoryListener {

        /**
         * Called when the inventory is ready
         */
        void onInventory(int responseCode, String token, List<Sku> skuList, List<Purchase> products, List<Purchase> subscriptions);
    }

    interface PurchaseListener {

        /**
         * Called when a purchase is ready
         */
        void onPurchase(int responseCode, String token, Purchase purchase);
    }
}
